/*
 * Downloads one file over HTTP into fileDir plus fileName, resuming from the bytes already on
 * disk, and reports progress through a DownloadListener keyed by the original URL. startDownload
 * checks whether the file is already complete, then starts two Timers and a new thread that runs
 * downloadTask. The 500 ms progress timer computes speed and notifies the listener. The 15 s
 * timeout timer stops the job when too little data arrives. download sends a Range request from
 * curSize and writes the data into temporary block files, appending each block to the target once
 * it passes 50 KB. isLoading, status, curSize and connection are shared between the caller's
 * thread, the timer threads and the download thread, and a listener must be set before starting to
 * receive any callbacks.
 */
package com.zalvanex.download;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.zalvanex.config.Constants;
import com.zalvanex.file.FileUtils;
import com.zalvanex.util.DeviceIdUtil;
import com.zalvanex.util.StringUtil;
import com.zalvanex.util.UrlUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 下载任务, 封装单个文件的下载。
 */
public class DownloadJobInfo implements Parcelable {
	private static String TAG = "DownloadJobInfo";
	/**
	 * Whatever reads parcels through this creator must read the six-string array and then the
	 * three-long array, in the order writeToParcel writes them.
	 */
	public static final Parcelable.Creator<DownloadJobInfo> CREATOR = new DownloadJobInfoCreator();
	static final int STATUS_INIT = 0;
	static final int STATUS_CANCELLED = 1;
	static final int STATUS_CONNECTING = 2;
	static final int STATUS_DOWNLOADING = 3;
	static final int STATUS_FINISHED_DOWNLOAD = 4;
	static final int STATUS_PAUSED = 5;
	static final int STATUS_QUEUED = 6;
	static final int STATUS_STOPPING = 8;
	static final int STATUS_NOSIZE = 9; // 不能进行下载，sd卡不存在
	static final int STATUS_LESSSZIE = 10;// 不能进行下载，下载的文件太大，sd卡内空间不足
	static final int STATUS_FAILURE = 11; // 网络或IO异常，下载失败
	/**
	 * Set when the server answers a download request with 404.
	 */
	static final int STATUS_CONTENT_EXSIT = 12;// 网络返回asset没有


	protected boolean enabled = true; // 人为设置启用/禁用
	protected String oriUrl;// 服务端返回的信息
	/**
	 * Derived from oriUrl by setOriUrl, with the file name re-encoded; getFilePath falls back to
	 * its decoded form when fileName is empty.
	 */
	protected String downloadUrl; // 实际下载路径
	public boolean pending = false;


	/** 用户上次保存目录, 与后面的fileName拼接成完整绝对路径 */
	private String fileDir;

	/** 文件名称 */
	private String fileName;

	/**
	 * Defaults to fileName when the constructor gets no job name.
	 */
	private String jobName;

	/**
	 * Zero means the length is not known yet; the read loop in download treats any data beyond it
	 * as an overshoot.
	 */
	private long totalSize; // 总大小
	/**
	 * Counts every byte received, including bytes still in the open block file, so it can run
	 * ahead of the target file's size until appendBlock or syncCurSize runs.
	 */
	private long curSize;// 当前已下载长度
	private String speed = ""; // 下载速度 // byte / sec
	private String md5; // md5，用于校验
	/**
	 * Set when a download run ends, and when startDownload finds the file already complete and its
	 * MD5 matches.
	 */
	long finishTime = 0; // 下载完成时间（毫秒）
	/**
	 * Zero means updateSpeed has no earlier sample yet.
	 */
	private long lastCheckedTime = 0;// 上次计算速度的时间（毫秒）
	/**
	 * Set by startDownload and cleared by stop, by the early returns in download and at the end of
	 * download; the read loop checks it before and after each read to end the transfer.
	 */
	boolean isLoading = false; // 是否正在下载
	/**
	 * Updated from the Accept-Ranges and Content-Range headers; when false, stop deletes the
	 * partial file because it cannot be resumed.
	 */
	private boolean rangeSupported = true;

	/** 状态:init, cancelled, connecting, downloading, finished, paused .. */
	private int status = STATUS_INIT;
	/** 设置状态为取消 */
	private boolean cancelled = false;
	/**
	 * The thread most recently started by startDownload; stop interrupts it.
	 */
	private Thread downloadThread;
	private Timer timeoutTimer;
	/** 默认开启下载超时检测请求（小于100byte/15s自动退出） */
	private boolean checkTimeout = true;
	private int errorCode = -1;

	/** 临时文件路径 */
	private String tempPath;
	/**
	 * The connection most recently opened by download; each blocking step compares its own
	 * connection with this field, so a newer call to download makes an older one return early.
	 */
	private HttpURLConnection connection;
	private Timer progressTimer;
	private DownloadListener listener;

	/**
	 * Created once; every thread that startDownload creates runs this same Runnable.
	 */
	private Runnable downloadTask = new DownloadRunnable(this);
	
	/**
	 * Leaves every string field null and marks the job CANCELLED, so fileDir, fileName and oriUrl
	 * must be set before getFilePath or startDownload is used.
	 */
	public DownloadJobInfo(){
		status = STATUS_CANCELLED;
	}

	// isnew, new download job
	public DownloadJobInfo(String jobname, String FileDir, String oriUrl,
			String filename, String FileMD5) {
		// setOriUrl runs first so that downloadUrl is derived; a URL-derived name such as
		// my%20file.zip becomes my_file.zip, and when no name can be derived one is built from the
		// URL's bytes, which needs a non-null oriUrl.
		setOriUrl(oriUrl);
		fileName = UrlUtils.getFileName(this.oriUrl);
		if (fileName != null) {
			fileName = fileName.replace("%20", "_");
		} else {
			fileName = UrlUtils.nameFromBytes(oriUrl.getBytes());
		}

		// Concatenated directly with the file name, so it must end with a separator; for example
		// "/sdcard/dl/" plus "a.apk".
		this.fileDir = FileDir;

		// A non-empty explicit file name overrides the name taken from the URL.
		if (StringUtil.isNotEmpty(filename))
			fileName = filename;

		if (StringUtil.isNotEmpty(jobname))
			jobName = jobname;
		else
			jobName = fileName;

		// Bytes already on disk mark the job CANCELLED, so a later start resumes from that length
		// instead of treating the job as new.
		status = STATUS_INIT;
		totalSize = 0;
		setCurSize(FileUtils.getFileSize(getFilePath()));
		if (curSize > 0)
			status = STATUS_CANCELLED;

		md5 = FileMD5;
	}
	
	// Parcelling part
	@Override
	public void writeToParcel(Parcel out, int flag) {
		// Status is widened into the long array; the reading side must narrow it back to an int.
		out.writeStringArray(new String[]{jobName, speed, oriUrl, fileDir,
				fileName, md5});

		out.writeLongArray(new long[]{totalSize, curSize, status});
	}
	
	/**
	 * Either name choice is appended to fileDir with no separator.
	 */
	public String getFilePath() {
		String filepath = "";
		if (StringUtil.isNotEmpty(fileName))
			filepath = fileDir + fileName;
		else
			filepath = fileDir + UrlUtils.decode(downloadUrl);// 实际路径用解码的

		return filepath;
	}
	
	/**
	 * Sets the status, deletes the target file and resyncs curSize from disk; stop uses it when
	 * the server cannot resume, so that the next start begins from zero.
	 */
	private void updateStatus(int WillUpdateStatus) {
		setStatus(WillUpdateStatus);
		try {
			FileUtils.deleteFile(getFilePath());
		} catch (Exception e) {
			e.printStackTrace();
		}
		syncCurSize();
	}

	/**
	 * Makes up to four attempts, but only while isLoading is set; when the job is idle the loop
	 * uses up its tries without sending a request, and a null connection also uses up a try.
	 */
	final void requestFileSize(String url) {
		Log.e(TAG, "requestFileSize :: curSize =" + curSize + ", start url="
				+ url);
		int size = -1;
		boolean keepalive = true;
		for (int tries = 0; tries < 4 && size == -1; tries++) {
			if (isLoading) {
				HttpURLConnection connfilesize = null;
				try {
					connfilesize = DeviceIdUtil.openConnection(url, false, false);
					if (connfilesize == null) {
						Log.e(TAG, "requestFileSize :: network connection is null");
						continue;
					}

					if (keepalive) {
						System.setProperty("http.keepAlive", "true");
						connfilesize.setRequestProperty("Connection",
								"Keep-Alive");
					} else {
						System.setProperty("http.keepAlive", "false");
					}
					connfilesize.connect();
					// Without a Range header this is the full length; -1 means unknown, and the
					// loop tries again.
					size = connfilesize.getContentLength();
					
					Log.e(TAG, "requestFileSize :: header fields:"+connfilesize.getHeaderFields());
					
					if (connfilesize.getHeaderField("Accept-Ranges") != null) {
						rangeSupported = true;
					} else {
						rangeSupported = false;
					}
					// The flip only matters for a retry after a successful connect that still
					// returned a length of -1, so that retry uses the other keep-alive setting.
					keepalive = keepalive ? false : true;
				} catch (Exception e) {
					Log.e(TAG, "requestFileSize :: get filesize exception:"
							+ e.toString());
					size = -1;
				} finally {
					if (connfilesize != null) {
						Log.e(TAG, "requestFileSize :: disconnect ");
						connfilesize.disconnect();
					}
				}
			}
		}
		Log.e(TAG, "requestFileSize :: at last, get filesize = " + size);
		// A known length that curSize already reaches ends the job; for example, with curSize 2048
		// and size 2048 the status becomes FINISHED_DOWNLOAD and onFinished fires.
		if (size != -1) {
			this.setTotalSize(size);
			if (curSize >= totalSize) {
				isLoading = false;
				setStatus(STATUS_FINISHED_DOWNLOAD);
				if (listener != null)
					listener.onFinished(getOriUrl());
			}
		}
		notifyListener();
	}

	/**
	 * Runs on the download thread: it opens a ranged request, checks the response and the storage,
	 * streams the data through block files, and then does the end-of-run bookkeeping and listener
	 * callbacks.
	 */
	final void download(String url) {
		HttpURLConnection conn = null;
		InputStream is = null;
		FileOutputStream out = null;
		// Each read takes at most 1024 bytes.
		int size = 1024;
		// The target file is assembled in a block file at tempPath plus this id, and the id
		// changes each time a block is closed.
		String uniId = hashCode() + "_" + System.currentTimeMillis();// 同时下载的任务各用各的块文件

		Log.e(TAG, "downLoad start url=" + url);
		try {
			conn = DeviceIdUtil.openConnection(url, false, false);
			connection = conn;
			
			if (conn == null) {
				Log.e(TAG, "downLoad get conn  is null: " + url);
				isLoading = false;
				setStatus(STATUS_FAILURE);
				notifyListener();
				return;
			}
			System.setProperty("http.keepAlive", "true");
			conn.setRequestProperty("Connection", "Keep-Alive");
			// Identity encoding keeps the reported length equal to the bytes stored; with curSize
			// 51200 the header is "bytes=51200-".
			conn.setRequestProperty("Accept-Encoding", "identity");
			conn.setRequestProperty("Range", "bytes=" + curSize + "-");

			byte[] buffer = new byte[size];

			conn.connect();
			if (Thread.currentThread().isInterrupted() || connection != conn) {
				try {
					conn.disconnect();
					conn = null;
				} catch (Exception e) {
				}
				Log.e(TAG, "downLoad :: connect interrupted");
				return;
			}
			// Any read that waits more than 8 s throws, and the read loop records that as FAILURE.
			conn.setReadTimeout(8000);
			// 416 means the range starts at or past the end, so the file is treated as complete
			// with totalSize set to curSize; 404 ends the job as CONTENT_EXSIT. Other codes
			// continue to getInputStream, which throws for codes of 400 and above, and the generic
			// catch records that as FAILURE.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK
					&& conn.getResponseCode() != HttpURLConnection.HTTP_PARTIAL) {
				Log.e(TAG, "download start, conn.getResponseCode()=" + conn.getResponseCode());
				if (conn.getResponseCode() == 416 || conn.getResponseCode() == 404) {
					isLoading = false;
					this.setTotalSize(curSize);
					if (conn.getResponseCode() == 416) {
						if (listener != null)
							listener.onFinished(getOriUrl());
						setStatus(STATUS_FINISHED_DOWNLOAD);
					} else {
						setStatus(STATUS_CONTENT_EXSIT);
					}
					notifyListener();
					return;
				}
			}
			is = conn.getInputStream();
			Log.e(TAG,
					"download :: start, connect id=" + conn.hashCode()
							+ ", getHeaderFields="
							+ conn.getHeaderFields());

			if (Thread.currentThread().isInterrupted() || connection != conn) {
				if (is != null) {
					try {
						is.close();
					} catch (Exception e) {
					}
				}
				try {
					conn.disconnect();
					conn = null;
				} catch (Exception e) {
				}
				Log.e(TAG, "download :: getInputStream interrupted");
				return;
			}
			// For a 206 this is the number of bytes remaining, not the whole file.
			int filesize = conn.getContentLength();
			if (Thread.currentThread().isInterrupted() || connection != conn) {
				if (is != null) {
					try {
						is.close();
					} catch (Exception e) {
					}
				}
				try {
					conn.disconnect();
					conn = null;
				} catch (Exception e) {
				}
				Log.e(TAG, "download :: getContentLength interrupted");
				return;
			}
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK && curSize > 0) {// 服务器忽略Range，返回了整个文件：从头下载
				FileUtils.deleteFile(getFilePath());
				// The resync makes curSize the size of the file after deletion, so the total
				// computed below counts from there.
				syncCurSize();
			}
			if (filesize != -1) {
				Log.e(TAG, "download :: size != -1, connect id="
						+ conn.hashCode() + ", setTotalSize ="
						+ (curSize + filesize));
				// For example, curSize 51200 plus a content length of 48800 gives a totalSize of
				// 100000.
				this.setTotalSize(curSize + filesize);
			}
			String contentrange = conn.getHeaderField("Content-Range");
			if (Thread.currentThread().isInterrupted() || connection != conn) {
				if (is != null) {
					try {
						is.close();
					} catch (Exception e) {
					}
				}
				try {
					conn.disconnect();
					conn = null;
				} catch (Exception e) {
				}
				Log.e(TAG, "download :: getHeaderField interrupted");
				return;
			}
			if (contentrange != null) {
				rangeSupported = true;
				// "bytes 51200-99999/100000" yields 100000, which replaces the sum above; a total
				// that toInt returns as 0 leaves the earlier value.
				int index = contentrange.indexOf("/");
				if (index != -1) {
					contentrange = contentrange.substring(index + 1);
					int tsize = UrlUtils.toInt(contentrange);
					if (tsize != 0) {
						Log.e(TAG, "download :: ContentRange != null, connect id="
								+ conn.hashCode() + ", setTotalSize =" + tsize);

						this.setTotalSize(tsize);
					}
				}
			} else {
				// With no Content-Range the job counts as not resumable, so a later stop deletes
				// the partial file.
				rangeSupported = false;
			}
			Log.e(TAG, "download start, , connect id=" + conn.hashCode()
					+ ", TotalSize=" + totalSize + ",  CurSize= "
					+ curSize);
			// DOWNLOADING is set before the storage checks, so the NOSIZE and LESSSZIE returns
			// overwrite it.
			setStatus(STATUS_DOWNLOADING);
			if (fileDir.contains("" + Environment.getExternalStorageDirectory())
					&& !DeviceIdUtil
							.isSdCardAvailable()) {// 如果当前下载目录在sd卡上
				Log.e(TAG, "download start, no SD card");
				isLoading = false;
				setStatus(STATUS_NOSIZE);
				notifyListener();
				return;
			} else if (fileDir.contains(""
					+ Environment.getExternalStorageDirectory())
					&& !DeviceIdUtil.hasEnoughSpace(totalSize
							- curSize)) {
				Log.e(TAG, "download start, less space");
				isLoading = false;
				setStatus(STATUS_LESSSZIE);
				notifyListener();
				return;
			} else if (fileDir.contains(""
					+ Environment.getExternalStorageDirectory())) {// 如果当前下载目录在sd卡上且空间够用
				tempPath = FileUtils.getSdCardTempDir();
			} else {
				tempPath = FileUtils.getCacheTempDir();
			}

			// Opened before the loop; the loop closes it and reopens it at each block change.
			out = new FileOutputStream(tempPath + uniId);
			int numRead = 0;
			do {
				if (is == null) {
					FileUtils.deleteFile(tempPath + uniId);
					setStatus(STATUS_FAILURE);
					break;
				}
				// Ending with CANCELLED rather than FAILURE keeps the current block, which is
				// appended to the target after the loop.
				if (!isLoading) {
					Log.e(TAG, "download isLoading false break;");
					setStatus(STATUS_CANCELLED);
					break;
				}
				try {
					numRead = is.read(buffer, 0, size);
				} catch (Exception e) {
					Log.e(TAG, "download :: read exception =" + e);
					FileUtils.deleteFile(tempPath + uniId);
					
					setStatus(STATUS_FAILURE);
					break;
				}
				// Returns at once without appending the block and skips the end-of-run bookkeeping
				// below, so the listener gets no final callback from this run.
				if (Thread.currentThread().isInterrupted() || connection != conn) {
					FileUtils.deleteFile(tempPath + uniId);
					try {
						out.close();
					} catch (Exception e) {
					}
					try {
						is.close();
					} catch (Exception e) {
					}
					try {
						conn.disconnect();
						conn = null;
					} catch (Exception e) {
					}
					Log.e(TAG, "download :: read data interrupted");
					return;
				}
				// -1 marks the end of the stream, and the run succeeds only when every byte
				// arrived. With total 100000 and curSize 100000 the status becomes
				// FINISHED_DOWNLOAD, while curSize 99000 gives FAILURE. A total still at 0 fails
				// on the first data read.
				if (numRead < 0 || (curSize + numRead) > totalSize) {
					Log.e(TAG, ", connect id=" + conn.hashCode()
							+ ", numRead=" + numRead + ",  CurSize= "
							+ curSize + ", TotalSize=" + totalSize);
					if (curSize == totalSize && totalSize != 0) {
						setStatus(STATUS_FINISHED_DOWNLOAD);
						break;
					}
					FileUtils.deleteFile(tempPath + uniId);
					
					setStatus(STATUS_FAILURE);
					break;
				}
				if (!isLoading) {
					Log.e(TAG, "download isLoading false break;");
					setStatus(STATUS_CANCELLED);
					break;
				}

				out.write(buffer, 0, numRead);
				// curSize grows before the block is appended, which is the sum that appendBlock
				// checks.
				curSize += numRead;

				// 一次下载超过50K生成一个新的块文件
				if (FileUtils.getFileSize(tempPath + uniId) > 50 * 1024) {
					// With full 1024-byte reads a block is closed after 51 reads, at 52224 bytes,
					// since 51200 is not more than the limit.
					String nextId = hashCode() + "_" + System.currentTimeMillis();
					try {
						out.flush();
						out.close();
					} catch (Exception e) {
					}

					// conn is passed only as the owner whose hashCode appears in the log.
					if (!appendBlock(conn, uniId)) {
						Log.e(TAG, "appendBlock false break;");
						FileUtils.deleteFile(tempPath + uniId);
						
						setStatus(STATUS_FAILURE);
						break;
					}
					
					//下一块
					out = new FileOutputStream(tempPath + nextId);
					uniId = nextId;
				}
			} while (true);

			//下载流程结束
			if (status == STATUS_CANCELLED || status == STATUS_FINISHED_DOWNLOAD) {
				// Only CANCELLED and FINISHED_DOWNLOAD runs keep their last block; failed runs
				// have already deleted it.
				try {
					out.flush();
				} catch (Exception e) {
				}
				
				if (!appendBlock(conn, uniId)) {
					Log.e(TAG, "appendBlock false at end");
					FileUtils.deleteFile(tempPath + uniId);
					setStatus(STATUS_FAILURE);
				} else {
					// Deletes the file on an MD5 mismatch, which turns the finished status into
					// FAILURE.
					checkMd5(getFilePath(), getMd5(), true);
				}
			}
		} catch (ConnectException e) {
			
			Log.e(TAG, "download ConnectException = " + e);
			FileUtils.deleteFile(tempPath + uniId);
			setStatus(STATUS_FAILURE);
		} catch (Exception e) {
			
			Log.e(TAG, "download exception = " + e.toString());
			FileUtils.deleteFile(tempPath + uniId);
			// An exception after the file was marked finished leaves that status in place.
			if (getStatus() != STATUS_FINISHED_DOWNLOAD) {
				setStatus(STATUS_FAILURE);
			}
		} finally {
			// Runs on every path; after a successful append the block has already been removed by
			// appendBlock.
			FileUtils.deleteFile(tempPath + uniId);

			if (out != null) {// 关闭申请的资源
				try {
					out.close();
				} catch (Exception e) {
					Log.e(TAG, "download  file out stream close exception = "
							+ e.toString());
				}
			}

			if (is != null) {
				try {
					is.close();
				} catch (Exception e) {
					Log.e(TAG, "download  input stream close exception = "
							+ e.toString());
				}
			}

			if (conn != null) {
				conn.disconnect();
			}
		}
		isLoading = false;
		finishTime = System.currentTimeMillis();
		// Brings curSize back to the bytes actually in the target file, dropping any bytes held in
		// discarded blocks.
		syncCurSize();
		if (getStatus() == STATUS_PAUSED) {
			setStatus(STATUS_CANCELLED);
		}
		Log.e(TAG, "download end , filepath=" + getFilePath() + ", Status=" + getStatus());
		notifyListener();
		// setStatus already calls onFailed whenever FAILURE is set, so a failed run reaches
		// onFailed from both places.
		if (listener != null) {
			if (getStatus() == STATUS_FINISHED_DOWNLOAD) {
				listener.onFinished(getOriUrl());
			} else if (getStatus() == STATUS_FAILURE) {
				listener.onFailed(getOriUrl());
			}
		}
	}
	
	
	
	
	public void resume() {
		// Reuses the timeout choice from the last startDownload call.
		startDownload(checkTimeout);
	}
	
	public void stop() {
		Log.d(TAG, " will stop job =" + this);
		// Once a job is finished, stop has no effect.
		if (isCompleted()) return;
		
		isLoading = false;
		if (downloadThread != null)
			try {
				downloadThread.interrupt();
			} catch (Exception e) {
			}
		if (status == STATUS_CONNECTING || status == STATUS_DOWNLOADING) {
			setStatus(STATUS_CANCELLED);
		}
		// Setting cancelled makes appendBlock refuse any further block from the running download,
		// and the partial target file is deleted.
		if (!rangeSupported) {
			cancelled = true;
			updateStatus(STATUS_CANCELLED);
		}
		notifyListener();
	}

	/**
	 * Returns true without checking anything unless the status is FINISHED_DOWNLOAD and an MD5 is
	 * known. The comparison trims both values and ignores case. A failed read or a mismatch
	 * optionally deletes the file and resyncs curSize, then sets FAILURE, which fires onFailed.
	 */
	private boolean checkMd5(String filepath, String md5, boolean shouldDeleteFailed) {
		if (getStatus() == STATUS_FINISHED_DOWNLOAD && StringUtil.isNotEmpty(md5)) {
			String md5test = null;
			try {
				md5test = FileUtils.getFileMd5(filepath);
			} catch (Exception e) {
				Log.e(TAG, "checkMd5 :: exception = " + e);
			}
			Log.e(TAG, "--filePath=" + filepath + "----compare MD5: "
					+ md5test + " <--> " + md5);
			if (md5test == null || !md5test.trim().equalsIgnoreCase(md5.trim())) {
				if (shouldDeleteFailed) {
					try {
						FileUtils.deleteFile(filepath);
					} catch (Exception e) {
					}
					syncCurSize();
				}
				setStatus(STATUS_FAILURE);
				return false;
			}
		}

		return true;
	}

	public boolean isIdle() {
		return !isLoading;
	}

	public void cancelTimers() {
		Log.e(TAG, " cancelTimers");
		// A cancelled Timer cannot schedule again, so the fields are cleared and startDownload
		// creates new ones.
		if (timeoutTimer != null) {
			timeoutTimer.cancel();
			timeoutTimer = null;
		}
		if (progressTimer != null) {
			progressTimer.cancel();
			progressTimer = null;
		}
	}

	/**
	 * 这个任务完成后要做的动作方式
	 */
	public Intent createOpenIntent() {
		// The type checks run in order and the first match wins; an APK counts only once the
		// status is finished. A file matching no check gets a bare VIEW intent with no data.
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		
		if (isApk()) {
			// 让安装程序能读到安装包，其他应用不能改写
			FileUtils.chmod("755", getFileDir());
			FileUtils.chmod("644", getFilePath());
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			intent.setDataAndType(Uri.fromFile(new File(getFilePath())),
					"application/vnd.android.package-archive");
		} else if (isAudio()) {
			intent.setDataAndType(Uri.fromFile(new File(getFilePath())),
					"audio/*");
			intent = Intent.createChooser(intent, "");
		} else if (isVideo()) {
			intent.setDataAndType(Uri.fromFile(new File(getFilePath())),
					"video/*");
			intent = Intent.createChooser(intent, "");
		} else if (isImage()) {
			intent.setDataAndType(Uri.fromFile(new File(getFilePath())),
					"image/*");
			intent = Intent.createChooser(intent, "");
		} else if (isDocument()) {
			intent.setDataAndType(Uri.fromFile(new File(getFilePath())),
					"application/*");
			intent = Intent.createChooser(intent, "请选择文档阅读器");
		} else if (isTextFile()) {
			intent.setDataAndType(Uri.fromFile(new File(getFilePath())),
					"text/*");
			intent = Intent.createChooser(intent, "请选择文档阅读器");
		} else if (isArchive()) {
			intent.setDataAndType(Uri.fromFile(new File(getFilePath())),
					"application/*");
		}
		return intent;
	}

	public void syncCurSize() {
		long newsize = FileUtils.getFileSize(getFilePath());
		// Makes curSize equal the size of the target file on disk.
		if (getCurSize() != newsize || newsize == 0)
			setCurSize(newsize);
	}


	

	public void setStatus(int status) {
		// onFailed fires on every call with one of these three statuses, even when the status is
		// unchanged.
		this.status = status;
		if (this.status == STATUS_FAILURE
				|| this.status == STATUS_NOSIZE 
				|| this.status == STATUS_LESSSZIE
				) {
			if (listener != null)
				listener.onFailed(getOriUrl());
		}
	}

	

	public void setFinishTime(long time) {
		finishTime = time;
	}

	public void setListener(DownloadListener listener) {
		this.listener = listener;
	}

	public void setJobName(String jobName) {
		this.jobName = jobName;
	}

	public String getJobName() {
		return jobName;
	}

	public void startDownload(boolean supportTimeout) {
		Log.e(TAG, "startDownload :: job will start, isCheckTimeOut = "
				+ supportTimeout);
		cancelled = false;
		this.checkTimeout = supportTimeout;

		// When a download is already running, only the status is changed.
		if (isIdle()) {
			syncCurSize();
			// A file that already reaches a known total is checked against its MD5. A mismatch
			// deletes it and sets FAILURE, so the code below restarts the download from the
			// resynced size.
			if (getCurSize() >= getTotalSize() && getTotalSize() != 0) {
				this.setStatus(STATUS_FINISHED_DOWNLOAD);
				// 判断md5
				if (checkMd5(getFilePath(), getMd5(), true)) {
					finishTime = System.currentTimeMillis();
					if (listener != null) {
						Log.e(TAG, "job at start begin, notify DownLoadFinish");
						listener.onFinished(getOriUrl());
					}
				}
			}
			if (status != STATUS_FINISHED_DOWNLOAD) {
				isLoading = true;
				setStatus(STATUS_CONNECTING);
				notifyListener();
				if (supportTimeout) {
					if (timeoutTimer == null)
						timeoutTimer = new Timer();
					// The first check runs 15 s after start and then every 15 s; a Timer that was
					// not cancelled gets one more task per call.
					timeoutTimer.schedule(new TimeoutTask(getCurSize()),
							15 * 1000, 15 * 1000);
				}
				if (progressTimer == null)
					progressTimer = new Timer();// 任务进度定时器
				progressTimer.schedule(new ProgressTask(getCurSize()), 500, 500);
				// Each start creates a new thread around the same downloadTask.
				downloadThread = new Thread(downloadTask);
				downloadThread.start();
			}
		} else {
			setStatus(STATUS_DOWNLOADING);
		}
	}

	/**
	 * Appends a block only when the target size plus the block size equals curSize, so that no
	 * byte is lost or doubled. For example, 51200 plus 52224 must equal 103424. On success it
	 * resyncs curSize and deletes the block. On a mismatch, or after stop set cancelled, it
	 * returns false and leaves the block for the caller to delete.
	 */
	private boolean appendBlock(Object owner, String blockId) {
		boolean succeed = false;
		
		if (cancelled) {
			return succeed;
		}
		
		Log.e(TAG, owner.hashCode() + ", download  will  appendBlock from " + tempPath
				+ blockId + ", oldsize = " + FileUtils.getFileSize(getFilePath())
				+ ", appendsize = " + FileUtils.getFileSize(tempPath + blockId)
				+ ", newsize = " + this.getCurSize());

		if (FileUtils.getFileSize(getFilePath())
				+ FileUtils.getFileSize(tempPath + blockId) == this
				.getCurSize()) {
			FileUtils.appendFile(getFilePath(), tempPath
					+ blockId);
			
			
			syncCurSize();

			Log.e(TAG, "download after  appendBlock from " + tempPath
					+ blockId + ", cursize = " + getCurSize());
			FileUtils.deleteFile(tempPath + blockId);
			succeed = true;
		}
		return succeed;
	}

	public int errorCode() {
		return errorCode;
	}

	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

	public long getTotalSize() {
		return totalSize;
	}

	public void setTotalSize(long total) {
		totalSize = total;
	}

	public String getFileDir() {
		return fileDir;
	}

	public void setFileDir(String filedir) {
		fileDir = filedir;
	}

	public long getCurSize() {
		return curSize;
	}

	public void setCurSize(long cur) {
		curSize = cur;
	}

	public void setOriUrl(String url) {
		Log.i(TAG, "setOriUrl :: Url = " + url);

		oriUrl = url;
		// 如果文件名中有中文需要转码
		String downHost = UrlUtils.getUrlBase(url);
		String downName = UrlUtils.getFileName(url);
		if (downName != null && url != null
				&& url.equals(downHost + downName)
				&& !url.startsWith(Constants.LOCAL_URL_PREFIX)) { // 中文转码, 本地地址不转码
			downName = downName.replace("%20", " ");
			downName = UrlUtils.encode(downName);// 空格进行转码
			downName = downName.replace("+", "%20");
			downloadUrl = downHost + downName;
		} else {
			downloadUrl = url;
		}
		Log.i(TAG, "setOriUrl :: DownloadUrl = " + downloadUrl);
	}

	public String getOriUrl() {
		return oriUrl;
	}

	public void setMd5(String md5) {
		this.md5 = md5;
	}

	@Override
	public int describeContents() {
		// No file descriptors are written into the parcel.
		return 0;
	}

	public void setFileName(String filename) {
		fileName = filename;
	}

	public String getMd5() {
		return md5;
	}

	public void setSpeed(String newspeed) {
		speed = newspeed;
	}

	public String getFileName() {
		return fileName;
	}

	public long getFinishTime() {
		return finishTime;
	}

	public int getStatus() {
		return status;
	}

	/**
	 * CONNECTING, DOWNLOADING, PAUSED and FINISHED_DOWNLOAD are the only statuses reported as not
	 * terminal.
	 */
	public boolean isTerminal() {
		boolean terminal = false;
		switch (this.status) {
		case STATUS_INIT:
		case STATUS_CANCELLED:
		case STATUS_QUEUED:
		case STATUS_STOPPING:
		case STATUS_FAILURE:
		case STATUS_NOSIZE:
		case STATUS_LESSSZIE:
		case STATUS_CONTENT_EXSIT:
			terminal = true;
			break;
		}
		return terminal;
	}

	public boolean isVideo() {
		return FileUtils.isVideoFile(fileName);
	}

	public boolean isAudio() {
		return FileUtils.isAudioFile(fileName);
	}

	public boolean isImage() {
		return FileUtils.isImageFile(fileName);
	}

	public boolean isDocument() {
		return FileUtils.isDocumentFile(fileName);
	}

	public boolean isTextFile() {
		return FileUtils.isTextFile(fileName);
	}

	public boolean isArchive() {
		return FileUtils.isArchiveFile(fileName);
	}

	public boolean isMediaFile() {
		return isAudio() || isVideo();
	}

	public boolean isUnzipReady() {
		return this.status == STATUS_FINISHED_DOWNLOAD && isArchive();
	}

	public boolean isApk() {
		// The ".apk" check is case-sensitive and needs a non-null fileName.
		return (this.status == STATUS_FINISHED_DOWNLOAD && fileName
				.endsWith(".apk"));
	}

	public boolean isCompleted() {
		return this.status == STATUS_FINISHED_DOWNLOAD;
	}

	/**
	 * Starts from curSize at scheduling time. Gaining fewer than 100 bytes in one interval, for
	 * example from 5000 to 5080, or reaching a known total, stops the job and cancels both timers.
	 */
	private class TimeoutTask extends TimerTask {
		long lastSize;

		TimeoutTask(long oldsize) {
			lastSize = oldsize;
		}

		@Override
		public void run() {
			if ((getCurSize() - lastSize) < 100
					|| (getCurSize() >= getTotalSize() && getTotalSize() != 0)) {
				Log.e(TAG, "job TimeOut happen, will stop, CurSize=" + getCurSize() + ", oldsize=" + lastSize);
				
				stop();
				cancelTimers();
			}
			lastSize = getCurSize();
		}
	}

	/**
	 * Converts bytes per interval into bytes per second; 25600 bytes over 500 ms gives 51200. The
	 * first sample has a zero interval and leaves the speed empty.
	 */
	private void updateSpeed(int offset, long newTime) {
		if (lastCheckedTime == 0) {
			lastCheckedTime = newTime;
		}

		int timeOffSet = (int) (newTime - lastCheckedTime);

		if (timeOffSet > 0 && offset > 0) {
			speed = UrlUtils.formatSize(offset * 1000 / timeOffSet) + "";
		} else {
			speed = "";
		}

		lastCheckedTime = newTime;
	}

	/**
	 * Runs every 500 ms and measures the bytes gained since its previous run.
	 */
	private class ProgressTask extends TimerTask {
		long lastSize;

		ProgressTask(long oldsize) {
			lastSize = oldsize;
		}

		@Override
		public void run() {
			updateSpeed((int) (getCurSize() - lastSize), System.currentTimeMillis());
			lastSize = getCurSize();
			notifyListener();
		}
	}

	public void notifyListener() {
		// Every progress event is reported under oriUrl, not downloadUrl.
		if (listener != null)
			listener.onUpdate(getOriUrl());
	}
	
	/**
	 * 将任务置为等待状态并通知监听
	 */
	public void setStatusQueued() {
		// Assigns the status directly, bypassing setStatus.
		status = DownloadJobInfo.STATUS_QUEUED;
		notifyListener();
	}

	@Override
	public String toString() {
		return "Jobname=" + jobName + ", oriurl=" + oriUrl + ", downurl="
				+ downloadUrl + ", FileDir=" + fileDir + ", FileMD5=" + md5
				+ ", isContentRangeAble=" + rangeSupported + ", filename="
				+ fileName + ", status=" + getStatusText() + ", cursize="
				+ getCurSize() + ", total=" + getTotalSize() + ", this hashcode=" + hashCode();
	}

	/**
	 * Only a finished APK or a finished archive produces text; every other status returns an empty
	 * string.
	 */
	public String getStatusText() {
		String statusText = "";
		switch (status) {
		case STATUS_FINISHED_DOWNLOAD:
			if (isApk())
				statusText = "完成，点击安装";
			else if (isUnzipReady())
				statusText = "完成，准备解压";
			else
				statusText = "";
			break;
		case STATUS_DOWNLOADING:
			statusText = "";
			break;
		case STATUS_CONNECTING:
			statusText = "";
			break;
		case STATUS_PAUSED:
			statusText = "";
			break;
		case STATUS_CANCELLED:
			statusText = "";
			break;
		case STATUS_QUEUED:
			statusText = "";
			break;
		case STATUS_NOSIZE:
			statusText = "";
			break;
		case STATUS_LESSSZIE:
			statusText = "";
			break;
		case STATUS_FAILURE:
			statusText = "";
			break;
		case STATUS_CONTENT_EXSIT:
			statusText = "";
			break;
		case STATUS_STOPPING:
			statusText = "";
			break;
		case STATUS_INIT:
			statusText = "";
			break;
		default:
			statusText = "";
			break;
		}
		return statusText;
	}
}
