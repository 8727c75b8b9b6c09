package org.cocos2dx.lib;

public final class R {
    private R() {}

    public static final class string {
        public static final int go = 2131623977;
        public static final int search = 2131623981;
        public static final int send = 2131623983;
        public static final int next = 2131623978;
        public static final int done = 2131623971;

        private string() {}
    }
}
