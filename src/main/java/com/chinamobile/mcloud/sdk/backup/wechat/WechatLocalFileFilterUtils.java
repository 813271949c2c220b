package com.chinamobile.mcloud.sdk.backup.wechat;

import android.content.Context;
import android.os.Environment;

import com.huawei.mcs.cloud.file.node.FileNode;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/** The files WeChat keeps on the phone: where they are, read in memory, sorted by kind. */
public class WechatLocalFileFilterUtils {
    /** Folders under external storage where WeChat saves received files. */
    public static final List<String> listPaths = Arrays.asList(
            new File(Environment.getExternalStorageDirectory(), "tencent/MicroMsg/Download").getPath(),
            new File(Environment.getExternalStorageDirectory(), "Download/WeiXin").getPath(),
            new File(Environment.getExternalStorageDirectory(), "Android/data/com.tencent.mm/MicroMsg/Download").getPath());

    /** The files found by the last load. */
    public static volatile List<FileNode> localFiles = Collections.emptyList();

    public interface OnLoadListener {
        void onLoad(String path, List<FileNode> datas);
    }

    /** Reads the files of every WeChat folder off the main thread; the listener gets them all. */
    public static void loadLocalFiles(Context context, OnLoadListener listener) {
        new Thread(() -> {
            List<FileNode> files = new ArrayList<>();
            for (String path : listPaths) {
                collect(new File(path), files);
            }
            localFiles = files;
            listener.onLoad(Environment.getExternalStorageDirectory().getPath(), files);
        }).start();
    }

    private static void collect(File dir, List<FileNode> out) {
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File f : children) {
            if (f.isDirectory()) {
                collect(f, out);
            } else if (f.isFile() && !f.getName().startsWith(".")) {
                FileNode node = new FileNode();
                node.name = f.getName();
                node.localPath = f.getPath();
                node.size = f.length();
                node.isFile = true;
                out.add(node);
            }
        }
    }

    /** Sets each file's kind from its name: picture, video, document or other (all). */
    public static void setTypeToWeChatFile(List<FileNode> datas) {
        for (FileNode node : datas) {
            String name = node.name.toLowerCase(Locale.ROOT);
            String suffix = name.contains(".") ? name.substring(name.lastIndexOf('.') + 1) : "";
            node.suffix = suffix;
            if (Arrays.asList("jpg", "jpeg", "png", "gif", "bmp", "webp", "heic").contains(suffix)) {
                node.type = FileNode.Type.photo;
            } else if (Arrays.asList("mp4", "3gp", "mov", "avi", "mkv").contains(suffix)) {
                node.type = FileNode.Type.video;
            } else if (Arrays.asList("doc", "docx", "xls", "xlsx", "ppt", "pptx", "pdf", "txt").contains(suffix)) {
                node.type = FileNode.Type.document;
            } else {
                node.type = FileNode.Type.all;
            }
        }
    }
}
