/*
 * Decodes a Base64 data string of the form prefix, comma, payload into a Bitmap, and returns null
 * when any step fails.
 */
package cn.zalleLia.classes.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

public class Base64Util {

    public static Bitmap stringToBitmap(String string){

        Bitmap bitmap=null;
        try {
            //把base64加密的数据转为字节流
            string = string.split(",")[1];
            byte[] base64Bytes = Base64.decode(string,Base64.DEFAULT);
            //字节流转成图片
            bitmap= BitmapFactory.decodeByteArray(base64Bytes, 0, base64Bytes.length);
        }catch (Exception e){
            e.printStackTrace();
        }

        return bitmap;
    }
}
