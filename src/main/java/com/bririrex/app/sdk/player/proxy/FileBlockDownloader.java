/*
 * Downloads one remote media file as byte-range blocks, each fetched by a FileBlockDownloadLoader
 * on a cached thread pool, and decides from those blocks whether a requested range is ready. Only
 * one downloader is live at a time: create stops the previous one before building a new one, and
 * the new one immediately starts a block at offset 0. checkRange is asked for each read and,
 * depending on coverage, answers true, waits, or schedules more blocks through addDownloadTask,
 * which caps total downloaded bytes at three times the file size. stop and finishStop end all
 * blocks and turn the temp cache file into a complete file, a trimmed part file or nothing, and
 * report the outcome through the callback.
 */
package com.bririrex.app.sdk.player.proxy;

import android.text.TextUtils;
import android.util.Log;

import com.bririrex.app.sdk.player.PlayerConfig;
import com.bririrex.app.sdk.utils.Logger;
import com.bririrex.app.sdk.utils.video.VideoLib;

import java.io.File;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.conn.ssl.SSLSocketFactory;

/**
 * 文件分块下载器
 */
public class FileBlockDownloader {

    String url;//当前播放的原始网络地址
    private String cacheKey;//当前播放的key值

    private ProxyStateListener proxyConfig;//代理配置信息

    /* 是否运行中 */
    private boolean running = false;
    /* 文件大小 */
    private long fileSize = -1;
    /* 线程列表 */
  	private ArrayList<FileBlockDownloadLoader> blocks = new ArrayList<FileBlockDownloadLoader>();
    /* 线程池 */
    private final ExecutorService executor = Executors.newCachedThreadPool();
    
    /**
     * Bytes from blocks that checkRange removed from the list, added to the live sum so that the
     * three-times-file-size cap in addDownloadTask and checkOverflow still counts them.
     */
    private long writtenBase;
    /**
     * The single current downloader; create replaces it under the class lock.
     */
    private static FileBlockDownloader instance;
    public StringBuffer buffer = new StringBuffer();
    
    boolean saveOnFinish;//正常播放完成时，文件存储为完整文件
    /**
     * Destination for finished or partial files; if it is still null at stop, finishStop sets it
     * to the player cache directory and creates that directory.
     */
    File saveDir;
    long stopDuration;
    /**
     * Gets at most one of onFinish, onCanceled or onDownError from finishStop, and is then
     * cleared.
     */
    ProxyEventListener callback;
    
    private FileBlockDownloader(String url, String cacheKey, ProxyStateListener proxyConfig) {
    	running = true;
    	setUrl(url);
        setCacheKey(cacheKey);
        setProxyConfig(proxyConfig);
        
        //使用全局默认的主机名校验
        SSLSocketFactory sf = SSLSocketFactory.getSocketFactory();
        // This changes Apache's shared default SSL socket factory, so the verifier applies to
        // every user of that factory, not only to this downloader.
        sf.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
        
        //第一次时，播放器请求改该地址数据时，不知道文件大小，所以默认是从头开始下载
        FileBlockDownloadLoader loader = new FileBlockDownloadLoader(FileBlockDownloader.this, 0, true, false, -1);
        blocks.add(loader);
        executor.execute(loader);
        loader.setRunning(true);
    }
    
    /**
     * Locking on the class stops two concurrent calls from both leaving a live downloader; the old
     * one is stopped with stop(false, 0), which runs finishStop directly on this thread and keeps
     * no temp file.
     */
    public static FileBlockDownloader create(String url, String cacheKey, ProxyStateListener proxyConfig) {
    	synchronized (FileBlockDownloader.class) {
    		//停掉上一个FileBlockDownloader任务
    	    if (instance != null) {
    	        instance.stop(false,0);
    	        instance = null;
    	    }
    	    
    	    instance = new FileBlockDownloader(url, cacheKey, proxyConfig);
    	    return instance;
		}
    }
    
    /**
     * 请求的地址是否在下载块范围内
     *
     * @param offset
     * @param start
     * @param length
     * @return 如果下载该块数据完毕，返回true
     */
    public synchronized boolean checkRange(long offset, long start, long length) {
        // Converts the request into an absolute file range with its end clamped to the file size,
        // e.g. offset 0, start 1000 and length 500 on a 1200-byte file give 1000 to 1200.
        long positionFileStart = offset+start;
        long positionFileEnd = (positionFileStart+length > getFileSize()) ? getFileSize():positionFileStart+length;
        if(PlayerConfig.verboseLog)Log.v("FileBlockDownloadLoader", "positionFileStart="+positionFileStart+",positionFileEnd="+positionFileEnd);
        for (FileBlockDownloadLoader localBlock : blocks) {
            if(PlayerConfig.verboseLog)Log.v("FileBlockDownloadLoader", "isExistLocalFileDate:t{Start="+localBlock.getStart()+",Write="+localBlock.getDownloaded()+",isRunning"+localBlock.running+"}");
            // Case one: the whole range already lies in a block's downloaded bytes, so the answer
            // is true; a stopped block that has not reached the file end also gets a follow-on
            // task at its position unless a block already starts there.
            if (startWithin(localBlock, positionFileStart, positionFileEnd)) {
                // 请求的区间完全落在某个已下载区间内
            	
            	//不是当前正在下载的线程
            	if(!localBlock.isRunning2()&&localBlock.getPosition()<getFileSize()){
            		boolean tmp = true;
            		for(FileBlockDownloadLoader b:blocks){
            			if(b.getStart()==localBlock.getPosition()){
            				tmp = false;
            				break;
            			}
            		}
            		if(tmp){
            			Logger.debug("FileBlockDownloadLoader", "完全落在已下区间，且没有后续的下载任务，顺序补齐后续 ："+String.valueOf(localBlock.getPosition()));
            			addDownloadTask(localBlock.getPosition(),true,offset);
            		}
            	}
                return true;
            }else if(localBlock.getStart() <= positionFileStart && positionFileStart < localBlock.getPosition()&&localBlock.getPosition() < positionFileEnd){
            	// If the range runs past the file size and this block has reached the file end,
            	// the tail is all there and the else branch answers true.
            	if(!(positionFileEnd > getFileSize()&&localBlock.getPosition()==getFileSize())){
            		//文件不完全覆盖到这个区间的边界，找到各个开启的下载区间中的最长覆盖区域，顺序下载未覆盖部分，不符合最长覆盖部分则丢弃
            		if(localBlock.isRunning2()){
            			// The block is still running, so false is returned and nothing new is
            			// scheduled.
            			return false;
            		}else{
            			long downP = localBlock.getPosition();
                    	Logger.debug("FileBlockDownloadLoader", "部分数据存在区间，超出部分大小 "+String.valueOf(positionFileEnd-downP)+"  "+"文件请求start: "+positionFileStart+"   "+"超出部分start: "+downP+"   超出部分end : "+positionFileEnd);
                    	boolean isFindInterval = false;
    					for(FileBlockDownloadLoader b:blocks){
    						// Another block that spans from at or before downP to at least the
    						// range end covers the gap, e.g. a block from 900 to 1300 for downP
    						// 1000 and end 1200.
    						if(b.getStart()<=downP&&positionFileEnd<=b.getPosition()){
    							isFindInterval = true;
    							break;
    						}
    					}
    					if (isFindInterval) {
                    		Logger.debug("FileBlockDownloadLoader", "有区间连续覆盖，继续！");
                    		return true;
						}else{
							// Stopped blocks lying wholly inside the gap are dropped and their
							// bytes moved into writtenBase; a block that starts inside the gap but
							// runs past its end gets its start moved to the range end, leaving
							// downP to that end for the new task.
							synchronized (blocks) {
								Logger.debug("FileBlockDownloadLoader", "没有连续区间覆盖，清除超出部分内的碎片");
								for(Iterator<FileBlockDownloadLoader> it = blocks.iterator(); it.hasNext();){
									FileBlockDownloadLoader b = it.next();
		    						if(downP <= b.getStart()&&b.getPosition()<positionFileEnd){
		    							if(!b.isRunning2()){
		    								Logger.debug("FileBlockDownloadLoader", "发现并删除连接区间内碎片："+b.getStart()+"--"+b.getPosition());
		    								writtenBase = writtenBase + b.getDownloaded();
		    								it.remove();
		    							}
		    						}
		    						if(downP <= b.getStart()&&b.getStart()<positionFileEnd&&b.getPosition()>positionFileEnd){
		    							Logger.debug("FileBlockDownloadLoader", "强行修改不完全碎片："+b.getStart()+"  "+"为"+"  : "+positionFileEnd);
		    							b.setStart(positionFileEnd);
		    						}
		    					}
                        		Logger.debug("FileBlockDownloadLoader", "部分数据存在区间，启动一条任务补充超出部分:"+String.valueOf(downP));
                        		addDownloadTask(downP, true, offset);
            				}
                    		return false;
						}
            		}
                	}else{
                		Logger.debug("FileBlockDownloadLoader", "文件已经下载完");
                		return true;
                	}
            }
        }
        // Case three, no block touched the range: only the first block in list order is checked.
        if(blocks.iterator().hasNext()){
        	FileBlockDownloadLoader lastOne = blocks.iterator().next();
        	// A running first block that starts at or before the request and whose position is
        	// within 524288 bytes of the request start makes the caller wait, e.g. position
        	// 1,000,000 waits for a start of 1,400,000, while a start of 1,600,000 gets a new
        	// task.
        	if(lastOne.isRunning2()&&lastOne.getStart()<=positionFileStart&&lastOne.getPosition()+524288L>= positionFileStart){
        		//无交集，但是近，等待
        		Logger.debug("FileBlockDownloadLoader", "无交集，距离近等待 : " +positionFileStart);
        		return false;
        	}else{
        		Logger.debug("FileBlockDownloadLoader", "无交集，发起一条新的连接进行下载 : "+positionFileStart);
        		addDownloadTask(positionFileStart,false,-1);
        		return false;
        	}
        	
        }else{
        	 // An empty block list schedules nothing and answers false.
        	 Logger.debug("FileBlockDownloadLoader", "no match thread task . error .");
        	 return false;
        }
    }
    
    /**
     * 添加下此线程任务，创建线程时先判断要起始点的合理性
     * @param start
     * @param isInterval
     * @param position
     * @return 是否添加了新的下载任务
     */
    private synchronized boolean addDownloadTask(long start,boolean isInterval,long position){
    	// A block that already starts at start makes this a no-op, and once the running byte sum
    	// plus writtenBase passes three times a known file size no task is added, e.g. a 10 MB
    	// file refuses new work after more than 30 MB in total.
    	long writenNum = 0;
    	 for(final FileBlockDownloadLoader tmp:blocks){
         	if(start == tmp.getStart()){
         		return false;
         	}
         	writenNum = writenNum + tmp.getDownloaded();
         	//已下载总量超过文件大小的3倍时不再添加任务
         	if(getFileSize()>0&&writtenBase+writenNum>getFileSize()*3){
         		Logger.info("FileBlockDownloadLoader", "addThreadDownloadTask check writenNum larger than the file size : "+start+",writenNum="+writenNum);
 				return false;
         	}
         }
    	 Logger.debug("FileBlockDownloadLoader", "addThreadDownloadTask  : "+start+",size :"+blocks.size());
	     FileBlockDownloadLoader addTask = new FileBlockDownloadLoader(FileBlockDownloader.this,start,false,isInterval,position);
	     blocks.add(addTask);
         // Re-sorting keeps blocks in the loaders' own order, and the first-block check in
         // checkRange and the chain walk in isFileCacheFinish use that order.
         Collections.sort(blocks);
         executor.execute(addTask);
         addTask.setRunning(true);
         return true;
    }
    
    // 请求区间是否完全落在该下载块已下载的范围内
  	private boolean startWithin(FileBlockDownloadLoader block, long positionFileStart, long positionFileEnd) {
          // Inclusive at both ends: a block holding bytes 0 to 1200 covers a request for 1000 to
          // 1200.
          return positionFileStart >= block.getStart() && positionFileEnd <= block.getPosition();
    }
  	
  	// 查找起点落在(start, start+length]内的其他下载块，返回与其重叠的长度，没有则返回-1
  	synchronized long getOverlapLength(FileBlockDownloadLoader tmp_fileBlockLoader,long positionFileStart, long positionFileEnd) {
  		// positionFileEnd is added to positionFileStart as a length: the first other block that
  		// starts after positionFileStart and no later than their sum decides the result, e.g. 1000
  		// and 500 with a block at 1200 give 300 if that block is running or has data, and -1
  		// otherwise.
  		for (FileBlockDownloadLoader localBlock : blocks) {
  			if(localBlock == tmp_fileBlockLoader)
  				continue;
  			// 是否附在其上
  			if (positionFileStart < localBlock.getStart() && ((positionFileStart+positionFileEnd) >= localBlock.getStart())) {
  				if ((localBlock.isRunning2()) || (localBlock.getDownloaded() > 0)) {
  					Logger.debug("FileBlockDownloadLoader", "isSingleThreadDownloadComplete find : "+localBlock.getStart());
  					long startIndex2 = positionFileStart+positionFileEnd;
  					return startIndex2 - localBlock.getStart();
  				}
  				else {
  					return -1;
  				}
  			}
  		}
  		return -1;
    }
    
    /**
     * With isSaveTempFile the cleanup, which may rename files and cut video, goes to a
     * StopProxyTask; otherwise finishStop runs right here with isBlockThread false.
     */
    void stop(boolean isSaveTempFile,long stopDuration) {
    	Logger.debug("FileBlockDownloadLoader", "isSaveTempFile:"+isSaveTempFile+",stopDurtion="+stopDuration);
		if (isSaveTempFile) {//异步保存
			new StopProxyTask(FileBlockDownloader.this, "stop proxy", isSaveTempFile, stopDuration).start();
		}else {
			finishStop(isSaveTempFile,stopDuration,false);
		}
	}
    
	void finishStop(boolean isSaveTempFile,long stopDuration,boolean isBlockThread) {
    	Logger.debug("FileBlockDownloadLoader", "stop");
    	running = false;
        long writenNum = 0;
        synchronized (this) {
            // Every block is told to stop under the object lock; the byte total is only logged.
            for (FileBlockDownloadLoader localBlock : blocks){
                localBlock.setRunning(false);
                writenNum += localBlock.getDownloaded();
            }
        }
        Logger.info("FileBlockDownloadLoader", "stop writenNum : "+writenNum);
        if(saveDir==null){
        	saveDir = new File(PlayerConfig.getCacheDir());
            if(saveDir!=null&&!saveDir.exists()){
                boolean result2 = saveDir.mkdirs();
                if(!result2){
                	Logger.debug("FileBlockDownloadLoader", "save Foler not exits, reMkDirs = "+result2);
                }
            }
        }
        long stopTime = System.currentTimeMillis();
        // A complete download is moved from the tmp cache path to saveDir under the same MD5 name;
        // with saveOnFinish it counts as already saved and the temp copy is deleted, inline when
        // isBlockThread is set and otherwise through a DeleteTempFileTask.
        if(isFileCacheFinish()){//数据完全下载完毕
        	Logger.info("FileBlockDownloadLoader", "Download file complete success url : "+url+"  fileSize : "+getFileSize());
    		File saveFile = new File(saveDir,md5Hash(url));
        	File fileCache = getTempFile();
        	boolean isCacheExist = false;
        	boolean result = false;
        	if(fileCache.exists()){
        		isCacheExist = true;
        		if(saveOnFinish){
        			Logger.info("FileBlockDownloadLoader", "file bas been saved when download finish !");
        			if(isBlockThread){
            			fileCache.delete();
            		}else{
            			new DeleteTempFileTask(FileBlockDownloader.this, "dele temp file", fileCache).start();
            		}
        			result = true;
        		}else{
        			result = fileCache.renameTo(saveFile);
        		}
        		
        	}
        	
            if(result){
            	Logger.info("FileBlockDownloadLoader", "Set file write complete success !");
                if(callback!=null){
                	callback.onFinish(getUrl(), saveFile.getAbsolutePath(),true);
                }
            }else{
            	Logger.info("FileBlockDownloadLoader", "remove video file to save Foler failed! isCacheExist="+isCacheExist);
                if(callback!=null){
                	// If moving the file fails, the callback gets onCanceled instead of onFinish.
                	callback.onCanceled(getUrl());
                }
            }
        }else{
        	Logger.info("FileBlockDownloadLoader", "Download file not complete url : "+url+"  fileSize : "+getFileSize());
        	String fileUrl = getTempFile().getAbsolutePath();
        	File file = new File(fileUrl);
        	if(callback!=null){
        		// Partial data is kept only on request: the temp file is renamed to its MD5 name
        		// plus _temp, and a _part file is then made from it.
        		if(isSaveTempFile){
            		File srcFile = new File(saveDir,md5Hash(url)+"_temp");
                	File patFile = new File(saveDir,md5Hash(url)+"_part");
                	boolean isCacheExist = false;
                	boolean result = false;
                	if(file.exists()){
                		isCacheExist = true;
                		result = file.renameTo(srcFile);
                	}
                	
                    if(result){
                    	// stopDuration is in milliseconds and is passed to splitVideo in seconds,
                    	// e.g. 90500 becomes 90.5; a split counts only when it returns 0, and on
                    	// failure or with no duration the whole _temp file is renamed to _part.
                    	if (stopDuration > 0) {
                    		Logger.info("FileBlockDownloadLoader", "split begin:--");
    						long splitTime = System.currentTimeMillis();
    						float durtion = stopDuration/1000f;
    						result = 0==VideoLib.getInstance().splitVideo(0, durtion, srcFile.getAbsolutePath(), patFile.getAbsolutePath());
    						Logger.info("FileBlockDownloadLoader", "split end:"+result+",stopDurtion:"+stopDuration+",durtion="+durtion+",cost:"+(System.currentTimeMillis()-splitTime));
                        	if (!result) {
                        		result = srcFile.renameTo(patFile);
    						}
                    	}else {
                    		result = srcFile.renameTo(patFile);
						}
                    }
                    
                    // onFinish here passes false, where the complete-download branch passes true.
                    if(result){
                    	Logger.info("FileBlockDownloadLoader", "Set part video file write success !");
                        if(callback!=null){
                        	callback.onFinish(getUrl(), patFile.getAbsolutePath(),false);
                        }
                    }else{
                    	Logger.info("FileBlockDownloadLoader", "remove part video file to save Foler failed! isCacheExist="+isCacheExist);
                        if(callback!=null){
                        	callback.onCanceled(getUrl());
                        }
                    }
            	}else {
            		// With a callback but no request to keep data, the partial download is
            		// reported through onDownError.
            		callback.onDownError(getUrl());
				}
        	}else {
        		// Without a callback the temp file is removed, inline or through a DeleteFileTask
        		// depending on isBlockThread.
        		if(file.exists()){
        			if (isBlockThread) {
    					file.delete();
    				}else {
    					new DeleteFileTask(FileBlockDownloader.this, "dele temp file", file).start();
					}
            	}
			}
        	
        }
        // Clearing the proxy config and callback means a later finishStop on this downloader
        // reports nothing.
        setProxyConfig(null);
        Logger.debug("FileBlockDownloadLoader", "stop use time : "+String.valueOf(System.currentTimeMillis()-stopTime));
        callback = null;
    }
	
	/**
	 * 缓存文件位置
	 * @return
	 */
	final File getTempFile() {
		// The download's cache path is the player cache directory plus tmp/, named by the MD5 of
		// url, the same name the finished file gets in saveDir.
		return new File(PlayerConfig.getCacheDir() + "tmp/", md5Hash(url));
	}
	
	/**
	 * 判断是否全部数据已经下载完毕
	 * @return
	 */
	public synchronized boolean isFileCacheFinish(){
		Logger.debug("FileBlockDownloadLoader", "--isFileCacheFinish--");
        // Blocks with no downloaded bytes are removed first; the rest must chain in sorted order,
        // each position reaching the next start, and the last must end exactly at the file size,
        // e.g. 0–400 and 300–1000 finish a 1000-byte file, but 0–400 and 500–1000 do not.
        boolean result = false;
        Collections.sort(blocks);
        Iterator<FileBlockDownloadLoader> it2 = blocks.iterator();
        while (it2.hasNext()) {
        	FileBlockDownloadLoader tmp_down = it2.next();
    	    Logger.debug("FileBlockDownloadLoader", "checkFileCache :  ["+tmp_down.getStart()+"--"+String.valueOf(tmp_down.getPosition())+"]");
    	    if (tmp_down.getDownloaded()<=0) {
    	    	it2.remove();
    		}
        }
        // An empty list counts as not finished.
        if(blocks.size()<=0){
        	return result;
        }
        for (int i = 0; i < blocks.size(); i++) {
        	if (i == blocks.size()-1) {
        		if (blocks.get(i).getPosition() == getFileSize()) {
        			result = true;
    			}else {
    				result = false;
    				break;
    			}
			}
        	else if (blocks.get(i).getPosition() >= blocks.get(i+1).getStart()) {
				result = true;
			}else {
				result = false;
				break;
			}
		}
        return result;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getCacheKey() {
		return cacheKey;
	}

	public void setCacheKey(String cacheKey) {
		this.cacheKey = cacheKey;
	}

	public long getFileSize() {
		return fileSize;
	}

	public void setFileSize(long fileSize) {
		Logger.debug("FileBlockDownloadLoader", "===setFileSize : "+fileSize);
		this.fileSize = fileSize;
	}

	public ProxyStateListener getProxyConfig() {
		return proxyConfig;
	}

	public void setProxyConfig(ProxyStateListener proxyConfig) {
		this.proxyConfig = proxyConfig;
	}
	
	/**
	 * Returns 32 lowercase hex digits of the MD5 of the input's bytes in the default charset, each
	 * byte written high nibble first; null or empty input, or no MD5 provider, yields null.
	 */
	public static String md5Hash(String input) {
		String resultString = null;
        if (TextUtils.isEmpty(input)) {
        	Logger.error("FileBlockDownloadLoader", "md5Hash input key is null");
            return resultString;
        }

        MessageDigest messageDigest = null;
        try {
            messageDigest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException ex) {
            return resultString;
        }

        messageDigest.update(input.getBytes());
        byte[] resultByte = messageDigest.digest();
        StringBuilder builder = new StringBuilder();
        for (byte b : resultByte) {
            builder.append(Integer.toHexString((b >> 4) & 0x0F));
            builder.append(Integer.toHexString((b >> 0) & 0x0F));
        }
        resultString = builder.toString();
        return resultString;
	}
	
	/**
	 * Sums downloaded bytes while dropping stopped blocks that never got data, and returns true as
	 * soon as the sum plus writtenBase passes three times a known file size; later blocks are then
	 * neither counted nor pruned, and an unknown size of -1 never overflows.
	 */
	final synchronized boolean checkOverflow(){
		long writenNum = 0;
    	for(Iterator<FileBlockDownloadLoader> it = blocks.iterator();it.hasNext();){
    		FileBlockDownloadLoader tmp = it.next();
	  		writenNum += tmp.getDownloaded();
	  		if(!tmp.isRunning2()&&tmp.getDownloaded()<=0){
	  			Logger.info("FileBlockDownloadLoader", "checkDownNum Write=0 remove : "+tmp.getStart());
	  			it.remove();
	  		}
	  		if(getFileSize()>0&&writtenBase+writenNum>getFileSize()*3){
		  		Logger.info("FileBlockDownloadLoader", "checkDownNum larger than the file size : "+writenNum);
		        return true;
		    }
    	}
    	return false;
	}
	
	void setCallback(ProxyEventListener callback) {
		this.callback = callback;
	}
    
}
