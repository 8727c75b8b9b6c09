package cn.zalleLia.classes;

import android.graphics.Bitmap;

import cn.zalleLia.classes.util.DevTools;

import com.lib.libwxlogin.WxHelper;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;

public class JBYWxHelper {
    /**
     * Thumbnails have a longest side of 100 px and keep the aspect ratio, so 400x200 becomes
     * 100x50. Integer division can give 0, as with 1000x5, and createScaledBitmap then throws
     * IllegalArgumentException.
     */
    private static final int THUMB_SIZE = 100;
    public static IWXAPI api;

    private static JBYWxHelper instance;

    private JBYWxHelper() {
    }

    public static JBYWxHelper getInstance() {
        if (instance == null) {
            instance = new JBYWxHelper();
        }

        return instance;
    }

    public static IWXAPI getWXApi() {
        return WxHelper.getInstance().getWXApi();
    }

    /**
     * Returns false when WxHelper has no API instance, and otherwise returns the SDK's result.
     */
    public static boolean sendReq(final BaseReq req) {
        IWXAPI api = getWXApi();
        if (api == null) {
            return false;
        }

        return api.sendReq(req);
    }

    public static boolean isWXAppInstalled() {
        IWXAPI api = getWXApi();
        if (api == null) {
            return false;
        }

        return api.isWXAppInstalled();
    }


    /**
     * type "0" shares to a chat session, and any other value shares to the timeline. A null img
     * sends nothing, and so does a missing API. img is recycled after scaling, so the caller must
     * not draw it afterwards.
     */
    public void wxShareImage(final String type,Bitmap img) {
        WXImageObject imgObj = new WXImageObject(img);
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imgObj;

        if (img != null) {
            int width = img.getWidth();
            int height = img.getHeight();
            int thumbWidth = THUMB_SIZE;
            int thumbHeight = THUMB_SIZE;

            if (width > height) {
                thumbHeight = (height * THUMB_SIZE) / width;
            } else {
                thumbWidth = (width * THUMB_SIZE) / height;
            }
            Bitmap thumbBmp = Bitmap.createScaledBitmap(img, thumbWidth, thumbHeight, true);
            // At thumbnail size the scaled bitmap is img itself, so img is recycled only after it.
            msg.thumbData = DevTools.bmpToByteArray(thumbBmp, true);  // 设置缩略图
            img.recycle();

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = DevTools.buildTransaction("img");
            req.message = msg;
            req.scene = type.equals("0") ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;

            sendReq(req);
        }

    }

    /**
     * img must not be null, because its size is read without a check. The thumbnail bitmap is
     * recycled right after setThumbImage. Without an API nothing is sent.
     */
    public void wxShareWeb(final String type, final String url, Bitmap img,final String title,final String desc) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;
        WXMediaMessage msg = new WXMediaMessage(webpage);

        msg.title = title;
        msg.description = desc;

        // 缩略图
        int width = img.getWidth();
        int height = img.getHeight();

        int thumbWidth = THUMB_SIZE;
        int thumbHeight = THUMB_SIZE;

        if (width > height) {
            thumbHeight = (height * THUMB_SIZE) / width;
        } else {
            thumbWidth = (width * THUMB_SIZE) / height;
        }

        Bitmap thumbBmp = Bitmap.createScaledBitmap(img, thumbWidth, thumbHeight, true);
        msg.setThumbImage(thumbBmp);
        thumbBmp.recycle();

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The transaction id is the current time in milliseconds, so two shares within the same
        // millisecond get the same id.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        req.scene = type.equals("0") ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;

        sendReq(req);

    }
}
