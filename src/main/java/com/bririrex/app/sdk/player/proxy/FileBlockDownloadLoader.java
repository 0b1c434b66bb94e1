/*
 * Downloads one byte range of a URL over HTTP into a cache file that other loaders of the same
 * FileBlockDownloader also write, so one download is split across several threads. The main loader
 * sizes the file from the response's content length, records the response head in the task's
 * buffer, sets the task's file size and fires onStart. The other loaders open the same path and
 * size it only if it is still empty. Each read is written in place, trimmed by the task's overlap
 * check and added to the task's shared stopDuration under a lock on the task. Any failure reports
 * onDownError, clears the callback and calls the proxy config's onStopped.
 */
package com.bririrex.app.sdk.player.proxy;

import android.util.Log;

import com.bririrex.app.sdk.player.PlayerConfig;
import com.bririrex.app.sdk.utils.Logger;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

class FileBlockDownloadLoader implements Runnable,Comparable{

    /**
     * Shared with the other loaders of the same download: run reads its url, cache key, size and
     * callback, and writes its buffer, saveDir and stopDuration.
     */
    final FileBlockDownloader task;

    /**
     * Offset of this block's first byte in the file; also the sort key used by compareTo.
     */
    private long start = 0;
    /**
     * Bytes of this block written and counted so far, after any overflow past the block end is
     * taken off.
     */
    private long downloaded = 0;

    /**
     * Checked before each read, so clearing it from another thread ends the loop after the read in
     * progress.
     */
    boolean running = false;

    /**
     * Only the main loader sizes the file from the response and fills the task's header buffer.
     */
    private boolean mainTask = false;
    private boolean rangeSupported = false;
    private RandomAccessFile file;

    private long blockEnd = -1;

    public FileBlockDownloadLoader(FileBlockDownloader task, long start,boolean main,boolean supportRange,long end) {
        this.task = task;
        this.start = start;
        mainTask = main;
        rangeSupported = supportRange;
        blockEnd = end;
    }

    public long getStart() {
        return start;
    }
    
    public void setStart(long start){
        this.start = start;
    }

    public long getDownloaded() {
        return downloaded;
    }

    /**
     * Next byte offset this loader would write, e.g. start 1,048,576 with 65,536 downloaded gives
     * 1,114,112.
     */
    public long getPosition() {
        return start + downloaded;
    }

    public boolean isRunning2() {
        return running;
    }

    public void setRunning(boolean running) {
        this.running = running;
    }

    public boolean isMainTask(){
        return mainTask;
    }
    @Override
    public void run() {
        Logger.info("FileBlockDownloadLoader","[Thread " + Thread.currentThread().getName() + "] start download file range : " + start);
        DefaultHttpClient httpClient = new DefaultHttpClient();
        HttpGet request = new HttpGet(task.getUrl());


        // Open-ended range from this block's start to the end of the resource, e.g. start 262144
        // gives "bytes=262144-". The loop, not the server, decides where the block stops.
        request.setHeader("Range", "bytes=" + start + "-");

        request.setHeader("User-Agent", "ddp/5.0.0");

        InputStream httpInputStream = null;


        try {
            HttpResponse httpResponse = httpClient.execute(request);

            if (httpResponse == null) {
                Logger.log("FileBlockDownloadLoader","httpResponse is null");
                setRunning(false);
                if (task.callback != null) {
                    task.callback.onDownError(task.getUrl());
                    task.callback = null;
                }

                if (task.getProxyConfig() != null) {
                    task.getProxyConfig().onStopped();
                }
                return;
            }

            StatusLine statusLine = httpResponse.getStatusLine();

            if (statusLine == null) {
                Logger.log("FileBlockDownloadLoader","statusLine is null");
                setRunning(false);
                if (task.callback != null) {
                    task.callback.onDownError(task.getUrl());
                    task.callback = null;
                }

                if (task.getProxyConfig() != null) {
                    task.getProxyConfig().onStopped();
                }
                return;
            }
            
            // Only 200 and 206 go on; any other status, such as 416 for a start past the end, is a
            // failure.
            if (statusLine.getStatusCode() != 200 && statusLine.getStatusCode() != 206) {
                Logger.log("FileBlockDownloadLoader","statecode is :" + statusLine.getStatusCode());
                setRunning(false);
                if (task.callback != null) {
                    task.callback.onDownError(task.getUrl());
                    task.callback = null;
                }

                if (task.getProxyConfig() != null) {
                    task.getProxyConfig().onStopped();
                }
                return;

            }

        	HttpEntity httpEntity = httpResponse.getEntity();

        	// A negative content length means the size is unknown, and the main loader needs it to
        	// size the file, so it counts as a failure.
        	if (httpEntity == null || httpEntity.getContentLength() < 0) {
                Logger.log("FileBlockDownloadLoader","httpEntity is null");
                setRunning(false);
                if (task.callback != null) {
                    task.callback.onDownError(task.getUrl());
                    task.callback = null;
                }

                if (task.getProxyConfig() != null) {
                    task.getProxyConfig().onStopped();
                }
        		return;
        	}
        	if(isMainTask()){
        	    task.saveDir = new File(PlayerConfig.getCacheDir());
        	    if (task.saveDir != null && !task.saveDir.exists()) {
        	        boolean reMkDirs = task.saveDir.mkdirs();
        	        if (!reMkDirs) {
        	            Logger.log("FileBlockDownloadLoader", "save Foler not exits, reMkDirs = " + reMkDirs);
        	        } 
        	    }
        	    file = new RandomAccessFile(task.getCacheKey(), "rw");
        	    file.setLength(httpEntity.getContentLength());
        	    // Stores the response head in raw HTTP form: the status line, one "Name: value"
        	    // line per header, then a blank line.
        	    task.buffer.append(statusLine.toString()).append("\n");
        	    for(Header h:httpResponse.getAllHeaders()){
        	        task.buffer.append(h.getName()).append(": ").append(h.getValue()).append("\n");
        	    }
        	    task.buffer.append("\n");
        	    task.setFileSize(httpEntity.getContentLength());
        	    if (task.callback != null) {
        	        task.callback.onStart(task.getUrl(), task.getFileSize());
        	    }
        	    Logger.info("FileBlockDownloadLoader","mainTask setFileSize : " + httpEntity.getContentLength());
        	}
        	// Non-main loaders open the same path. They set the length only when the file is still
        	// empty and the size is known, so a file already sized by another loader keeps its
        	// length.
        	if(file == null){
        	    file = new RandomAccessFile(task.getCacheKey(), "rw");
        	    if (0 == file.length() && task.getFileSize() > 0) {
        	        Logger.info("FileBlockDownloadLoader","set randomaccessfile length : " + task.getFileSize());
                    file.setLength(task.getFileSize());    
                }
        	}
            httpInputStream = httpEntity.getContent();

        	if (httpInputStream == null) {
                Logger.log("FileBlockDownloadLoader","inputStream is null");
                setRunning(false);
                if (task.callback != null) {
                    task.callback.onDownError(task.getUrl());
                    task.callback = null;
                }

                if (task.getProxyConfig() != null) {
                    task.getProxyConfig().onStopped();
                }
        		return;
        	}

            // Each read takes at most 128 KB (131,072 bytes).
            byte[] buffer = new byte[128 * 1024];
            // A single seek is enough, because each write moves the file pointer on by the bytes
            // written.
            file.seek(start);
            
            int num = -1;
            
            boolean stoped = false;
            
            // The running and stoped flags are tested before read, so no further read happens once
            // a stop is decided.
            while (isRunning2() && !stoped && (num = httpInputStream.read(buffer))!=-1) {
            	if (PlayerConfig.verboseLog) {
            		Log.v("FileBlockDownloadLoader", "start" + start + ",--------------------------------read=" + num);
            	}
            	
                file.write(buffer, 0, num);

                downloaded += num;
                // Bytes of this read that count toward the task's total. Only the overlap is taken
                // off, so progress never counts bytes past the block end.
                long written = num;
                // getOverlapLength reports how many bytes ran past this block's end. Those bytes are
                // already in the file but are taken out of `downloaded` and out of progress.
                // Example: 300 KB read for a block that ends 256 KB after start gives overflow 44
                // KB, so `downloaded` goes back to 256 KB.
                long overFlowLen = task.getOverlapLength(this, start, downloaded);

            	if (overFlowLen > 0) {
            		//超出部分不计入已下载大小
            	    downloaded -= overFlowLen;
                    Logger.log("FileBlockDownloadLoader", "最终完成区间：[" + start + "--" + String.valueOf(start+downloaded) + "--over="+ overFlowLen +"]");
            		//更新该区间完成
            		setRunning(false);
            		written -= overFlowLen;
            		stoped = true;
                }

            	// The task's own overflow check is a second way to stop, and is consulted only if
            	// the overlap check did not already stop the loop.
            	if (!stoped && task.checkOverflow()) {
            		setRunning(false);
            		stoped = true;
            	}
            	
            	// Loaders on other threads add to the same counter, so the update is made under
            	// the task's lock. onProgress then reports the running total, not this block's
            	// count.
            	synchronized (task) {
            	    task.stopDuration += written;
            	}
                if (task.callback != null) {
                    task.callback.onProgress(task.getUrl(), task.stopDuration);
                }
            }
            Logger.log("FileBlockDownloadLoader","====download file finish range====: " + start + ",write="+ downloaded +",isRunning()="+ isRunning2() + ",read="+ num);
        	// The temp file is renamed only once the total reaches the file size and the callback
        	// is still set. It is saved under the md5 of the url, and onFinish fires once before
        	// the callback is cleared.
        	if (task.stopDuration >= task.getFileSize() && task.callback != null) {
        	    // If renameTo fails, onFinish is not fired and the callback stays set.
        	    if (task.isFileCacheFinish()) {
        	        File saveFile = new File(task.saveDir, FileBlockDownloader.md5Hash(task.url));
        	        File tmpFile = task.getTempFile();
        	        boolean success = false;
        	        if (tmpFile.exists()) {
        	            success = tmpFile.renameTo(saveFile);
        	        }
        	        if (success) {
        	            task.saveOnFinish = true;
        	            Logger.log("FileBlockDownloadLoader", "video temp file has been save to :" + saveFile.getAbsolutePath());
        	            task.callback.onFinish(task.getUrl(), saveFile.getAbsolutePath(), true);
        	            task.callback = null;
        	        }
        	    }
        	}
        } catch (ClientProtocolException e) {
            Logger.error("FileBlockDownloadLoader", e);
            if (task.callback != null) {
                task.callback.onDownError(task.getUrl());
                task.callback = null;
            }

            if (task.getProxyConfig() != null) {
                task.getProxyConfig().onStopped();
            }
        } catch (IOException e) {
            Logger.error("FileBlockDownloadLoader", e);
            if (task.callback != null) {
                task.callback.onDownError(task.getUrl());
                task.callback = null;
            }

            if (task.getProxyConfig() != null) {
                task.getProxyConfig().onStopped();
            }
        } finally {
        	setRunning(false);
            if (httpInputStream != null) {
                try {
                    httpInputStream.close();
                } catch (IOException e) {
                    Logger.error("FileBlockDownloadLoader", e);
                }
            }
            try {
                if (file != null) {
                    file.close();
                }
            } catch (IOException e) {
                Logger.error("FileBlockDownloadLoader", e);
            }
            request.abort();
        }
    }

    
	@Override
	public int compareTo(Object another) {
		return compareStart((FileBlockDownloadLoader)another);
	}
	
	/**
	 * Compares the longs directly rather than subtracting, so large offsets cannot overflow an int
	 * result, e.g. 0 against 262144 gives -1.
	 */
	public int compareStart(FileBlockDownloadLoader loader) {
		if (this.start > loader.getStart()) {
			return 1;
		} else if (this.start == loader.getStart()) {
			return 0;
		} else if (this.start < loader.getStart()) {
			return -1;
		}
		return 0;
	}
	
}
