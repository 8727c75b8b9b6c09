/*
 * Calls into the Cocos2d-x JavaScript side from Java, queuing each call on the GL thread and
 * JSON-quoting string arguments so quotes and backslashes stay intact.
 */
package cn.zalleLia.classes.util;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONObject;

public class JavaToJsUtils {

    public static void  javaToJs(final String className, final String object){

        Cocos2dxHelper.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                // For example javaToJs("shareRoomID", "12") evaluates shareRoomID("12"); className
                // is inserted unquoted, so it must name a callable.
                Cocos2dxJavascriptJavaBridge.evalString(
                        className + "(" + JSONObject.quote(object.toString()) + ");");
            }
        });
    }


    public static void emitSystemEvent(final String eventName,final String content){
        Cocos2dxHelper.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                // A null name or content becomes an empty string, so the emitted call always has
                // two string arguments.
                String name = eventName;
                if (name == null) {
                    name = "";
                }
                String param = content;
                if (param == null) {
                    param = "";
                }
               Cocos2dxJavascriptJavaBridge.evalString("cc.systemEvent.emit(" + JSONObject.quote(name) + "," + JSONObject.quote(param) + ");");
            }
        });
    }
}
