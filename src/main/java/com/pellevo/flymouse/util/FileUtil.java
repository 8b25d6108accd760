package com.pellevo.flymouse.util;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import java.io.File;

public class FileUtil {

    //拍照保存的文件名(在 sd卡/flymouse/ 下), 拍照返回时(requestCode 161)据此读取
    public static String image_file_name;

    //拍照
    public static void selectPicFromCamera(Activity activity) {
        File dir = new File(Environment.getExternalStorageDirectory(), "flymouse");
        dir.mkdirs();
        image_file_name = System.currentTimeMillis() + ".jpg";
        File file = new File(dir, image_file_name);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The authority must match the FileProvider declared as <package>.fileprovider, or
        // getUriForFile throws.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file));
        // Lets the camera app write the photo through the content URI.
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        activity.startActivityForResult(intent, 161);
    }
}
