/*
 * Records microphone audio to one file and plays that file back. The file path is path, fileName,
 * a dot and fileStyle joined with no separator added, so path must end with one. The constructor
 * sets up the recorder and player once. Call startRecord before stopRecord, then startPlayer
 * before stopPlayer. Every stop releases its object and sets it to null, and nothing recreates it,
 * so each instance records and plays only once.
 */
package com.dralelio.frame.record;

import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.util.Log;

import java.io.IOException;

public class RecordPlayer {

	private String path;
	
	private String fileName;
	
	private String fileStyle;
	
	private String RecordPath;
	private MediaRecorder mRecorder = null;  
	private MediaPlayer mPlayer = null; 
		
	public static final String TAG = RecordPlayer.class.getSimpleName();
	
	public RecordPlayer(String path,String fileName,String fileStyle){
		this.path = path;
		this.fileName = fileName;
		this.fileStyle = fileStyle;
		init();
		
	}
	
	private void init(){
		this.RecordPath = this.path + this.fileName + "." + this.fileStyle;
		
		mRecorder = new MediaRecorder();  
		mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);  
		// MediaRecorder needs the output format set before the audio encoder and before prepare,
		// so these calls must stay in this order.
		mRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);  
		mRecorder.setOutputFile(RecordPath);  
		mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);  
		mPlayer = new MediaPlayer();  
	}
	
	/**
	 * 播放录音文件
	 */
	public void startPlayer(){
		try {  
            // If mPlayer is already null, this throws; the catch below handles it, so a second
            // playback only logs.
            mPlayer.setDataSource(RecordPath);  
            mPlayer.prepare();  
            mPlayer.start();  
        } catch (Exception e) {  
            Log.e(TAG, "播放文件不存在!");  
            if(mPlayer!=null){  
                mPlayer.release();  
                mPlayer = null;  
            }  
        }  
	}
	
	/**
	 * 录音
	 */
	public void startRecord(){
        try {  
            if(mRecorder!=null){  
                mRecorder.prepare();  
                mRecorder.start();  
            }  
        } catch (IOException e) {  
        	Log.e(TAG, "初始化录音机失败!");  
        	// 与播放失败一样释放并置空，stopRecord 不再对未开始的录音机调用 stop
        	mRecorder.release();  
        	mRecorder = null;  
      }  
	}
	
	/**
	 * 停止播放
	 */
	public void stopPlayer(){
	       if(mPlayer!=null){  
	            mPlayer.stop();  
	            mPlayer.release();  
	            mPlayer = null;  
	        }  
	}
	
	/**
	 * 结束录音
	 */
	public void stopRecord(){  
        if(mRecorder!=null){  
            // stop runs only while the recorder is non-null; a failed startRecord has already
            // released it and set it to null.
            mRecorder.stop();  
            mRecorder.release();  
            mRecorder= null;  
        }     
	}
}
