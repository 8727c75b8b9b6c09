/*
 * Immutable title and link pair for one agreement on the login screens.
 */
package ymzy.aliyun.com;

public class PrivacyItem {
    public final String title;
    public final String link;

    public PrivacyItem(String title, String link) {
        this.title = title;
        this.link = link;
    }
}
