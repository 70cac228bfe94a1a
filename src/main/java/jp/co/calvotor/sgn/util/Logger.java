/*
 * Provides two separate logging paths. The first writes caller-supplied lines to a file opened by
 * LogFile, and the second dumps the system logcat buffer to a timestamped file on external
 * storage. Log depends on LogFile having succeeded first, and until then every line is dropped
 * without an error. Each written line is flushed right away, and the writers are never closed
 * here.
 */
package jp.co.calvotor.sgn.util;

import android.os.Environment;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class Logger
{
	/************************************************************************/
	/*  定数                                                                 */
	/************************************************************************/

  /** ログタグ */
  final static private String TAG = "Logger";

	/************************************************************************/
	/*  メンバ変数                                                            */
	/************************************************************************/
  
  /** ログ出力ストリーム */
  private FileWriter fileWriter_ = null;
  
  /** ログ出力ストリーム(バッファ付き) */
  private BufferedWriter bufferedWriter_ = null;
	/************************************************************************/
	/*  publicメソッド                                                       */
	/************************************************************************/

  /**
   * 指定されたログを出力します
   * @param log ログ
   */
  public void Log(String log) {
    
    // A null writer means LogFile was never called or failed to open the file, so the line is
    // dropped.
    if (bufferedWriter_ != null) {     
      try {
        bufferedWriter_.write(log);
        bufferedWriter_.newLine();
        bufferedWriter_.flush();
        // Flushing after every line gets it into the file even if the process ends without closing
        // the writers.
        fileWriter_.flush();
      } catch (IOException e) {
        // Write failures are only printed, and the writer is kept for later calls.
        e.printStackTrace();
      }
    }
  }
  
/**
   * ログ出力ファイル名を登録します
   * @param filename 出力ファイル名
   */
  public void LogFile(String filename) {
    
    // Only the first successful call opens a file, so later calls with a different name are
    // ignored. FileWriter without an append flag truncates an existing file.
    if (bufferedWriter_ == null) {     
      try {
        fileWriter_ = new FileWriter(filename);
        bufferedWriter_ = new BufferedWriter(fileWriter_);
      } catch (IOException e) {
        e.printStackTrace();
      }
    }
  }
  
  /**
   * ログを全部吐き出します.
   */
  public void SaveLogs() {

    try {
      
      Calendar c = Calendar.getInstance();
      Date d = c.getTime();
      // The pattern gives year, month and day, an underscore, then hour, minute and second, so
      // files from different seconds get distinct names.
      SimpleDateFormat fmt = new SimpleDateFormat("yyyyMMdd_HHmmss");
      String file_name_str = fmt.format(d);
            
      // 外部ストレージにlogcatの内容を吐き出し
      String filePath = Environment.getExternalStorageDirectory() + "/"+file_name_str+"_potato_android.txt";
      ArrayList<String> commandLine = new ArrayList<String>();
      commandLine.add("logcat");
      // "-d" dumps the current buffer and exits, "-v time" adds timestamps to each entry, and "-f"
      // writes to the given path.
      commandLine.add("-d");
      commandLine.add("-v");
      commandLine.add("time");
      commandLine.add("-f");
      commandLine.add(filePath);

     // exec does not wait for the process, so the file may still be written after this returns.
     // logcat writes to the file alone, so its pipes are closed at once rather than left open.
     Process process = Runtime.getRuntime().exec(commandLine.toArray(new String[commandLine.size()]));
     process.getOutputStream().close();
     process.getInputStream().close();
     process.getErrorStream().close();
     
     Log.d(TAG, "SaveLogs");


    } catch (IOException e) {
      // A failure to start logcat is only printed, and no file is produced.
      e.printStackTrace();
    }
  }
  
}
