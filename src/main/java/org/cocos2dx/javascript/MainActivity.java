/*
 * A launcher screen that unpacks a zip of game files into the cache directory, writes a main.js
 * pointing at the unpacked folder, and then hands off to AppActivity. onCreate restores the last
 * zip path from cacheDir/dl into the text field. The start button either goes straight to the game
 * when patch/main.js exists, or validates the path and calls loadGame. loadGame takes the folder
 * name from the zip file name and does the unzip and file writes on a background thread, using
 * toast to reach the UI thread. The reset button deletes the patch directory so the next start
 * unpacks again.
 */
package org.cocos2dx.javascript;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.huayu.cm.R;

public class MainActivity extends Activity {
    private final static String TAG = "MainActivity";
    private EditText inputPath;
    private static String rootPath;
    private static String strDlPath;
    /**
     * An arg1 of 0 counts as failure and stops before what is checked. Otherwise what 100, the
     * code that onBtnStart1 passes to Util.downloadZipFile, runs loadGame.
     */
    private Handler mHandler= new Handler(new Handler.Callback() {
        public  boolean handleMessage(Message msg){
            Log.i(TAG,msg.what+"-"+msg.arg1);
            if(msg.arg1==0) {
                toast("下载失败！");
                return false;
            }
            if(msg.what==100) {
                toast("下载成功，正在解压");
                loadGame();
            }
            return true;
        }
    });


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Ends with a slash, so concatenations such as rootPath+"patch/" form proper paths.
        rootPath=getCacheDir().getAbsolutePath()+"/";
        findViewById(R.id.btnStart).setOnClickListener(onBtnStart);
        findViewById(R.id.btnReset).setOnClickListener(onBtnReset);

        inputPath=findViewById(R.id.editText);
        String path=rootPath+"dl";
        // The dl file holds the last zip path that loadGame unpacked successfully.
        if(Util.isExist(path,false)) {
            strDlPath = Util.readTextFile(path);
            inputPath.setText(strDlPath);
        }
    }

    private void  loadGame(){
        int nPos=strDlPath.lastIndexOf('/')+1;
        String strName=strDlPath.substring(nPos,strDlPath.length());
        strName=strName.substring(0,strName.lastIndexOf("."));

        final  String zipPath=strDlPath;
        final  String patchDir=rootPath+"patch/";
        final  String gameDir=rootPath+"patch/"+strName+"/";
        if(!Util.isExist(zipPath,false)){
            toast("下载文件不存在！");
            return;
        }
        // Unzipping and file writes run off the UI thread. On failure it only shows a toast and
        // leaves this screen open.
        new Thread(new Runnable() {
            @Override
            public void run() {
                if(!Util.unZipFile(zipPath,patchDir,false)){
                    toast("解压失败");
                    return;
                }
                // ROOT_PATH in the asset template is replaced with the absolute game folder. Once
                // main.js exists, the start button skips unpacking.
                String mainTmpl=Util.readTextFileFromeAssets("main_pkg.js",MainActivity.this);
                mainTmpl=  mainTmpl.replace("ROOT_PATH",gameDir);
                Util.writeTextFile(rootPath+"patch/main.js",mainTmpl);
                // Written only after a successful unpack, so onCreate only pre-fills paths that
                // worked.
                Util.writeTextFile(rootPath+"dl",strDlPath);
                startGame();
            }
        }).start();

    }

    /**
     * Called from loadGame's worker thread as well as from the click handlers.
     */
    private void startGame(){
        finish();
        startActivity(new Intent().setClass(this, AppActivity.class));
    }

    private  void toast(final String str){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getApplicationContext(),str, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private View.OnClickListener onBtnStart=new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Log.i(TAG, "按钮点击start");
            // On Android 6 and later, if read-storage permission is missing, it requests it and
            // returns, so the user has to tap again after granting.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                int nRet = ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE);
                if (nRet != PackageManager.PERMISSION_GRANTED) {
                    // 申请权限
                    ActivityCompat.requestPermissions(MainActivity.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 0);
                    return;
                }
            }

            String mainPath = rootPath + "patch/main.js";
            if (Util.isExist(mainPath, false)) {
                startGame();
                return;
            }
            String strPath = inputPath.getText().toString();
            // Accepts text of 8 or more characters ending in .zip. For example, /a/b.zip passes,
            // while b.zip fails the length check.
            if (strPath.length() < 8 || !".zip".equals(strPath.substring(strPath.length() - 4, strPath.length()))) {
                toast("请正确填写zip压缩包的http地址");
                return;
            }

            toast("正在解压...");
            strDlPath = strPath;
            loadGame();
        }
    };

    /**
     * Downloads instead of reading a local file: Util.downloadZipFile receives rootPath, mHandler
     * and code 100, and mHandler calls loadGame when that code arrives with a nonzero arg1.
     */
    private View.OnClickListener onBtnStart1=new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Log.i(TAG, "按钮点击start");
            String mainPath = rootPath + "patch/main.js";
            if (Util.isExist(mainPath, false)) {
                startGame();
                return;
            }
            String strPath = inputPath.getText().toString();
            if (strPath.length() < 8 || !".zip".equals(strPath.substring(strPath.length() - 4, strPath.length()))) {
                toast("请正确填写zip压缩包的http地址");
                return;
            }

            toast("正在下载...");
            strDlPath =strPath;
            Util.downloadZipFile(strPath,rootPath,mHandler,100);

        }
    };

    /**
     * Removes the unpacked files and main.js but keeps the dl file, so the field still pre-fills
     * on the next launch.
     */
    private View.OnClickListener onBtnReset=new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Log.i(TAG, "按钮点击reset");
            Util.deleteDirectory(rootPath+"/patch/");

        }
    };

}
