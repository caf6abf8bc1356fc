/*
 * Walks a fixed set of WhatsApp media folders on external storage on a background thread and
 * reports what it finds to a listener. startScan starts a thread running ScanTask. ScanTask posts
 * message 0, then runs eleven folder scans, each of which clears and refills one list of
 * WhatsAppBean entries. It then hands those list references to ScanHandler and posts message 1.
 * ScanHandler turns the two messages into onScanStarted and onScanFinished calls on the thread
 * whose Looper it is bound to. Each media kind is split into files directly in its folder and
 * files in that folder's Sent subfolder, told apart by subCategory 0 or 1.
 */
package com.velvatra.files.explorer.boost.clean.whatsapp.dialog;

import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Process;

import com.common.utils.junk.file.FileTypeChecker;
import com.velvatra.files.explorer.boost.clean.entity.WhatsAppBean;
import com.velvatra.files.explorer.boost.clean.module.filemanager.helper.FileCategoryHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.util.FileUtils;

/**
 * WhatsApp目录扫描类
 */
public class WhatsAppScanner {

    /**
     * Built once when the class is initialised, by string concatenation of the external storage
     * root's path. Every folder constant below is derived from it, and each ends with a slash so
     * names can be appended.
     */
    public static final String baseDir = Environment.getExternalStorageDirectory() + "/WhatsApp/Media/";

    public static final String profilePhotosDir = baseDir + "WhatsApp Profile Photos/";

    public static final String imagesDir = baseDir + "WhatsApp Images/";

    /**
     * Used both as the folder scanned by scanSentImages and as the substring that scanImages
     * rejects; the other Sent constants play the same two roles for their media kinds.
     */
    public static final String sentImagesDir = imagesDir + "Sent/";

    public static final String gifsDir = baseDir + "WhatsApp Animated Gifs/";

    public static final String sentGifsDir = gifsDir + "Sent/";

    public static final String audioDir = baseDir + "WhatsApp Audio/";

    public static final String sentAudioDir = audioDir + "Sent/";

    public static final String documentsDir = baseDir + "WhatsApp Documents/";

    public static final String sentDocumentsDir = documentsDir + "Sent/";

    public static final String videoDir = baseDir + "WhatsApp Video/";

    public static final String sentVideoDir = videoDir + "Sent/";

    /**
     * Result lists owned by the scanner, one per folder scan. Each scan clears its list before
     * filling it, so a repeated scan reuses and refills the same list objects.
     */
    private List<WhatsAppBean> profilePhotos = new ArrayList<>();
    private List<WhatsAppBean> images = new ArrayList<>();
    private List<WhatsAppBean> sentImages = new ArrayList<>();
    private List<WhatsAppBean> videos = new ArrayList<>();
    private List<WhatsAppBean> sentVideos = new ArrayList<>();
    private List<WhatsAppBean> documents = new ArrayList<>();
    private List<WhatsAppBean> sentDocuments = new ArrayList<>();
    private List<WhatsAppBean> audio = new ArrayList<>();
    private List<WhatsAppBean> sentAudio = new ArrayList<>();
    private List<WhatsAppBean> gifs = new ArrayList<>();
    private List<WhatsAppBean> sentGifs = new ArrayList<>();

    /**
     * Created in the constructor, so it is bound to the Looper of the thread that constructs the
     * scanner. That thread must therefore have a Looper, and the listener callbacks run on it.
     */
    private ScanHandler scanHandler;

    /**
     * Callbacks driven by ScanHandler: onScanStarted for message 0 and onScanFinished for message
     * 1.
     */
    public interface ScanListener {
        void onScanStarted();
        /**
         * The eleven lists arrive in the order profile photos, images, sent images, videos, sent
         * videos, documents, sent documents, audio, sent audio, gifs, sent gifs, matching the
         * setters called in ScanTask.
         */
        void onScanFinished(List<WhatsAppBean> profilePhotos,
                            List<WhatsAppBean> images,
                            List<WhatsAppBean> sentImages,
                            List<WhatsAppBean> videos,
                            List<WhatsAppBean> sentVideos,
                            List<WhatsAppBean> documents,
                            List<WhatsAppBean> sentDocuments,
                            List<WhatsAppBean> audio,
                            List<WhatsAppBean> sentAudio,
                            List<WhatsAppBean> gifs,
                            List<WhatsAppBean> sentGifs);
    }

    public WhatsAppScanner(ScanListener listener) {
        scanHandler = new ScanHandler(listener);
    }

    /**
     * Bridges the worker thread and the Looper thread: ScanTask fills its list fields through the
     * setters, then a message makes handleMessage pass them to the listener.
     */
    private static class ScanHandler extends Handler {

        /**
         * May be null, in which case every message is dropped.
         */
        private WhatsAppScanner.ScanListener listener;

        /**
         * Start as empty lists, so if message 1 were handled before any setter ran, the listener
         * would get empty lists rather than nulls.
         */
        private List<WhatsAppBean> profilePhotos = new ArrayList<>();
        private List<WhatsAppBean> images = new ArrayList<>();
        private List<WhatsAppBean> sentImages = new ArrayList<>();
        private List<WhatsAppBean> videos = new ArrayList<>();
        private List<WhatsAppBean> sentVideos = new ArrayList<>();
        private List<WhatsAppBean> documents = new ArrayList<>();
        private List<WhatsAppBean> sentDocuments = new ArrayList<>();
        private List<WhatsAppBean> audio = new ArrayList<>();
        private List<WhatsAppBean> sentAudio = new ArrayList<>();
        private List<WhatsAppBean> gifs = new ArrayList<>();
        private List<WhatsAppBean> sentGifs = new ArrayList<>();

        public ScanHandler(WhatsAppScanner.ScanListener listener) {
            this.listener = listener;
        }

        @Override
        public void handleMessage(Message msg) {
            // With no listener, messages are consumed and nothing else happens.
            if (listener == null) {
                return;
            }
            // Only 0 and 1 are acted on; any other what value is silently ignored.
            switch (msg.what) {
                case 0:
                    listener.onScanStarted();
                    break;
                case 1:
                    // Passes the list references last stored by the setters. These are the
                    // scanner's own lists, not copies, so a later scan clears and refills the very
                    // lists the listener received.
                    listener.onScanFinished(profilePhotos, images, sentImages, videos, sentVideos, documents,
                            sentDocuments, audio, sentAudio, gifs, sentGifs);
                    break;
            }
        }

        /**
         * Each setter replaces the held reference and does no copying; ScanTask calls all eleven
         * before sending message 1.
         */
        public void setProfilePhotos(List<WhatsAppBean> profilePhotos) {
            this.profilePhotos = profilePhotos;
        }

        public void setImages(List<WhatsAppBean> images) {
            this.images = images;
        }

        public void setSentImages(List<WhatsAppBean> sentImages) {
            this.sentImages = sentImages;
        }

        public void setVideos(List<WhatsAppBean> videos) {
            this.videos = videos;
        }

        public void setSentVideos(List<WhatsAppBean> sentVideos) {
            this.sentVideos = sentVideos;
        }

        public void setDocuments(List<WhatsAppBean> documents) {
            this.documents = documents;
        }

        public void setSentDocuments(List<WhatsAppBean> sentDocuments) {
            this.sentDocuments = sentDocuments;
        }

        public void setAudio(List<WhatsAppBean> audio) {
            this.audio = audio;
        }

        public void setSentAudio(List<WhatsAppBean> sentAudio) {
            this.sentAudio = sentAudio;
        }

        public void setGifs(List<WhatsAppBean> gifs) {
            this.gifs = gifs;
        }

        public void setSentGifs(List<WhatsAppBean> sentGifs) {
            this.sentGifs = sentGifs;
        }

    }

    /**
     * Collects audio files sitting directly in the audio folder into audio, as category 4,
     * subCategory 0.
     */
    private void scanAudio() {
        audio.clear();
        File file = new File(audioDir);
        // listFiles returns only direct children, so files inside subfolders are not visited. It
        // returns null if the folder is missing or unreadable, and the list then stays empty.
        File[] files = file.listFiles();
        if (files != null) {
            for (File f : files) {
                // The Sent subfolder appears here as a directory entry and isFile rejects it; the
                // pathContains test also drops any path containing the Sent folder path.
                if (f.isFile() && FileTypeChecker.isAudio(f) && !pathContains(f.getAbsolutePath(), sentAudioDir)) {
                    WhatsAppBean bean = new WhatsAppBean();
                    bean.setName(FileUtils.getFileName(f));
                    bean.setSize(f.length());
                    bean.setPath(f.getAbsolutePath());
                    bean.setChecked(false);
                    bean.setFileType(FileCategoryHelper.FileCategory.Music);
                    bean.setCategory(4);
                    bean.setSubCategory(0);
                    audio.add(bean);
                }
            }
        }
    }

    /**
     * Same as scanAudio but for the Sent folder, with no Sent exclusion and subCategory 1, so
     * received and sent audio share category 4.
     */
    private void scanSentAudio() {
        sentAudio.clear();
        File file = new File(sentAudioDir);
        File[] files = file.listFiles();
        if (files != null) {
            for (File f : files) {
                if (f.isFile() && FileTypeChecker.isAudio(f)) {
                    WhatsAppBean bean = new WhatsAppBean();
                    bean.setName(FileUtils.getFileName(f));
                    bean.setSize(f.length());
                    bean.setPath(f.getAbsolutePath());
                    bean.setChecked(false);
                    bean.setFileType(FileCategoryHelper.FileCategory.Music);
                    bean.setCategory(4);
                    bean.setSubCategory(1);
                    sentAudio.add(bean);
                }
            }
        }
    }

    /**
     * Collects document files from the documents folder as category 3, subCategory 0, and also
     * records each file's MIME type as reported by FileTypeChecker.
     */
    private void scanDocuments() {
        documents.clear();
        File file = new File(documentsDir);
        File[] files = file.listFiles();
        if (files != null) {
            for (File f : files) {
                if (f.isFile() && FileTypeChecker.isDocument(f) && !pathContains(f.getAbsolutePath(), sentDocumentsDir)) {
                    WhatsAppBean bean = new WhatsAppBean();
                    bean.setName(FileUtils.getFileName(f));
                    bean.setSize(f.length());
                    bean.setPath(f.getAbsolutePath());
                    bean.setChecked(false);
                    bean.setFileType(FileCategoryHelper.FileCategory.Doc);
                    bean.setCategory(3);
                    bean.setSubCategory(0);
                    // Only the two document scans set a MIME type; beans from the other scans
                    // never have it set here.
                    bean.setMimeType(FileTypeChecker.getMimeType(f));
                    documents.add(bean);
                }
            }
        }
    }

    /**
     * Sent counterpart of scanDocuments: same filter, MIME type and category 3, but subCategory 1.
     */
    private void scanSentDocuments() {
        sentDocuments.clear();
        File file = new File(sentDocumentsDir);
        File[] files = file.listFiles();
        if (files != null) {
            for (File f : files) {
                if (f.isFile() && FileTypeChecker.isDocument(f)) {
                    WhatsAppBean bean = new WhatsAppBean();
                    bean.setName(FileUtils.getFileName(f));
                    bean.setSize(f.length());
                    bean.setPath(f.getAbsolutePath());
                    bean.setChecked(false);
                    bean.setFileType(FileCategoryHelper.FileCategory.Doc);
                    bean.setCategory(3);
                    bean.setSubCategory(1);
                    bean.setMimeType(FileTypeChecker.getMimeType(f));
                    sentDocuments.add(bean);
                }
            }
        }
    }

    /**
     * Gif folder entries are accepted if FileTypeChecker sees them as either video or image, and
     * all are tagged category 5, subCategory 0.
     */
    private void scanGifs() {
        gifs.clear();
        File file = new File(gifsDir);
        File[] files = file.listFiles();
        if (files != null) {
            for (File f : files) {
                if (f.isFile() && (FileTypeChecker.isVideo(f) || FileTypeChecker.isImage(f)) &&
                        !pathContains(f.getAbsolutePath(), sentGifsDir)) {
                    WhatsAppBean bean = new WhatsAppBean();
                    bean.setName(FileUtils.getFileName(f));
                    bean.setSize(f.length());
                    bean.setPath(f.getAbsolutePath());
                    bean.setChecked(false);
                    // Video is checked first, so a file that passes both checks is typed Video.
                    // The outer condition guarantees one branch always sets a type.
                    if (FileTypeChecker.isVideo(f)) {
                        bean.setFileType(FileCategoryHelper.FileCategory.Video);
                    } else if (FileTypeChecker.isImage(f)) {
                        bean.setFileType(FileCategoryHelper.FileCategory.Picture);
                    }
                    bean.setCategory(5);
                    bean.setSubCategory(0);
                    gifs.add(bean);
                }
            }
        }
    }

    /**
     * Sent counterpart of scanGifs, with the same video-before-image typing and subCategory 1.
     */
    private void scanSentGifs() {
        sentGifs.clear();
        File file = new File(sentGifsDir);
        File[] files = file.listFiles();
        if (files != null) {
            for (File f : files) {
                if (f.isFile() && (FileTypeChecker.isVideo(f) || FileTypeChecker.isImage(f))) {
                    WhatsAppBean bean = new WhatsAppBean();
                    bean.setName(FileUtils.getFileName(f));
                    bean.setSize(f.length());
                    bean.setPath(f.getAbsolutePath());
                    bean.setChecked(false);
                    if (FileTypeChecker.isVideo(f)) {
                        bean.setFileType(FileCategoryHelper.FileCategory.Video);
                    } else if (FileTypeChecker.isImage(f)) {
                        bean.setFileType(FileCategoryHelper.FileCategory.Picture);
                    }
                    bean.setCategory(5);
                    bean.setSubCategory(1);
                    sentGifs.add(bean);
                }
            }
        }
    }

    /**
     * Collects image files directly in the images folder as Picture, category 1, subCategory 0.
     */
    private void scanImages() {
        images.clear();
        File file = new File(imagesDir);
        File[] files = file.listFiles();
        if (files != null) {
            for (File f : files) {
                if (f.isFile() && FileTypeChecker.isImage(f) && !pathContains(f.getAbsolutePath(), sentImagesDir)) {
                    WhatsAppBean bean = new WhatsAppBean();
                    bean.setName(FileUtils.getFileName(f));
                    bean.setSize(f.length());
                    bean.setPath(f.getAbsolutePath());
                    bean.setChecked(false);
                    bean.setFileType(FileCategoryHelper.FileCategory.Picture);
                    bean.setCategory(1);
                    bean.setSubCategory(0);
                    images.add(bean);
                }
            }
        }
    }

    /**
     * Sent counterpart of scanImages: category 1, subCategory 1.
     */
    private void scanSentImages() {
        sentImages.clear();
        File file = new File(sentImagesDir);
        File[] files = file.listFiles();
        if (files != null) {
            for (File f : files) {
                if (f.isFile() && FileTypeChecker.isImage(f)) {
                    WhatsAppBean bean = new WhatsAppBean();
                    bean.setName(FileUtils.getFileName(f));
                    bean.setSize(f.length());
                    bean.setPath(f.getAbsolutePath());
                    bean.setChecked(false);
                    bean.setFileType(FileCategoryHelper.FileCategory.Picture);
                    bean.setCategory(1);
                    bean.setSubCategory(1);
                    sentImages.add(bean);
                }
            }
        }
    }

    /**
     * Profile photos have no Sent split; image files here are tagged category 0, subCategory 0.
     */
    private void scanProfilePhotos() {
        profilePhotos.clear();
        File file = new File(profilePhotosDir);
        File[] files = file.listFiles();
        if (files != null) {
            for (File f : files) {
                if (f.isFile() && FileTypeChecker.isImage(f)) {
                    WhatsAppBean bean = new WhatsAppBean();
                    bean.setName(FileUtils.getFileName(f));
                    bean.setSize(f.length());
                    bean.setPath(f.getAbsolutePath());
                    bean.setChecked(false);
                    bean.setFileType(FileCategoryHelper.FileCategory.Picture);
                    bean.setCategory(0);
                    bean.setSubCategory(0);
                    profilePhotos.add(bean);
                }
            }
        }
    }

    /**
     * Collects video files directly in the video folder as category 2, subCategory 0.
     */
    private void scanVideos() {
        videos.clear();
        File file = new File(videoDir);
        File[] files = file.listFiles();
        if (files != null) {
            for (File f : files) {
                if (f.isFile() && FileTypeChecker.isVideo(f) && !pathContains(f.getAbsolutePath(), sentVideoDir)) {
                    WhatsAppBean bean = new WhatsAppBean();
                    bean.setName(FileUtils.getFileName(f));
                    bean.setSize(f.length());
                    bean.setPath(f.getAbsolutePath());
                    bean.setChecked(false);
                    bean.setFileType(FileCategoryHelper.FileCategory.Video);
                    bean.setCategory(2);
                    bean.setSubCategory(0);
                    videos.add(bean);
                }
            }
        }
    }

    /**
     * Sent counterpart of scanVideos: category 2, subCategory 1.
     */
    private void scanSentVideos() {
        sentVideos.clear();
        File file = new File(sentVideoDir);
        File[] files = file.listFiles();
        if (files != null) {
            for (File f : files) {
                if (f.isFile() && FileTypeChecker.isVideo(f)) {
                    WhatsAppBean bean = new WhatsAppBean();
                    bean.setName(FileUtils.getFileName(f));
                    bean.setSize(f.length());
                    bean.setPath(f.getAbsolutePath());
                    bean.setChecked(false);
                    bean.setFileType(FileCategoryHelper.FileCategory.Video);
                    bean.setCategory(2);
                    bean.setSubCategory(1);
                    sentVideos.add(bean);
                }
            }
        }
    }

    /**
     * Plain substring test that returns false rather than throwing when either argument is null.
     * For example, ".../WhatsApp Audio/Sent/a.opus" contains sentAudioDir and gives true.
     */
    private boolean pathContains(String path, String subString) {
        if (path == null || subString == null) {
            return false;
        }
        return path.contains(subString);
    }

    /**
     * Each call starts a new thread, and every run clears and refills the same scanner lists.
     */
    public void startScan() {
        new Thread(new ScanTask()).start();
    }

    /**
     * Inner (non-static) class so it can reach the scanner's lists, the scan methods and
     * scanHandler.
     */
    private class ScanTask implements Runnable {
        @Override
        public void run() {
            // Lowers the worker thread's priority, since the scans do file system work off the
            // Looper thread.
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
            // Sent before any scanning, so onScanStarted can run on the Looper thread while the
            // folders are still being read.
            scanHandler.sendEmptyMessage(0);
            // The scans run one after another on this thread; each touches only its own list, so
            // their order affects only timing.
            scanProfilePhotos();
            scanImages();
            scanSentImages();
            scanVideos();
            scanSentVideos();
            scanDocuments();
            scanSentDocuments();
            scanAudio();
            scanSentAudio();
            scanGifs();
            scanSentGifs();
            // The references are handed over only after every scan has finished, so the handler's
            // fields point at completed lists before the finish message is queued.
            scanHandler.setProfilePhotos(profilePhotos);
            scanHandler.setImages(images);
            scanHandler.setSentImages(sentImages);
            scanHandler.setVideos(videos);
            scanHandler.setSentVideos(sentVideos);
            scanHandler.setDocuments(documents);
            scanHandler.setSentDocuments(sentDocuments);
            scanHandler.setAudio(audio);
            scanHandler.setSentAudio(sentAudio);
            scanHandler.setGifs(gifs);
            scanHandler.setSentGifs(sentGifs);
            // Queued last, so onScanFinished sees the lists stored by the setters above.
            scanHandler.sendEmptyMessage(1);
        }
    }

}
