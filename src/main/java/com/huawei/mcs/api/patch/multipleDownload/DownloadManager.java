/*
 * Keeps one task per target file path and runs each task on a pool thread. That thread splits the
 * file into three byte ranges, which separate threads fetch into the same file at their offsets.
 * chooseDownloadType decides whether this is worth doing; add registers a task, download starts
 * it, pause stops its loops and keeps the saved progress, and cancel drops the task and its cache.
 * The per-part counters are read from the cache before a run and written after it, and a completed
 * task is dropped from the map.
 */
package com.huawei.mcs.api.patch.multipleDownload;

import com.huawei.mcs.contact.util.ThreadUtils;
import com.huawei.tep.utils.Logger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * Downloads large files in several parallel ranged parts. Progress is kept in a cache file beside
 * the target, "process_name.cache" (the file GetFile reads on resume): the bytes written in all,
 * the file size, then the bytes of each part; so a paused download goes on where it stopped.
 */
public final class DownloadManager
{
    private static final String TAG = "DownloadManager";

    /**
     * Files from this size on are fetched in parts.
     */
    private static final long MULTI_MIN_SIZE = 8L * 1024 * 1024;

    /**
     * The number of ranges and threads per download; the cache line of part counters has this many
     * entries.
     */
    private static final int PARTS = 3;

    private static final DownloadManager INSTANCE = new DownloadManager();

    /**
     * Keyed by the target file's path; add replaces any task already stored under that path.
     */
    private final Map<String, Task> tasks = new HashMap<String, Task>();

    private DownloadManager()
    {
    }

    public static DownloadManager getInstance()
    {
        return INSTANCE;
    }

    /**
     * Asks the server (HEAD) for the size and range support of the URL, off the calling thread.
     */
    public void chooseDownloadType(final String url, final File file, final DownloadTypeListner listener)
    {
        ThreadUtils.execute(new Runnable()
        {
            @Override
            public void run()
            {
                boolean multiple = false;
                try
                {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setRequestMethod("HEAD");
                    // getContentLengthLong gives -1 when the length is unknown, which fails the
                    // size test; the server must also advertise byte ranges.
                    long length = conn.getContentLengthLong();
                    multiple = length >= MULTI_MIN_SIZE && "bytes".equalsIgnoreCase(conn.getHeaderField("Accept-Ranges"));
                    conn.disconnect();
                }
                catch (IOException e)
                {
                    // A failed HEAD request leaves multiple false, so the listener is still
                    // called, with onSingle.
                    Logger.w(TAG, "chooseDownloadType: " + e);
                }
                if (multiple)
                {
                    listener.onMultiple();
                }
                else
                {
                    listener.onSingle();
                }
            }
        });
    }

    public synchronized void add(String url, File file, DownloadListner listener)
    {
        tasks.put(file.getPath(), new Task(url, file, listener));
    }

    public synchronized boolean isHasDownloadTasks(String path)
    {
        return tasks.containsKey(path);
    }

    public synchronized void updateUrl(File file, String url)
    {
        Task task = tasks.get(file.getPath());
        if (task != null)
        {
            task.url = url;
        }
    }

    public synchronized void download(String path)
    {
        final Task task = tasks.get(path);
        // A missing or already running task is ignored, so repeated calls never start a second
        // run.
        if (task == null || task.running)
        {
            return;
        }
        task.running = true;
        // Clearing stop lets a paused task resume; the run reloads its counters from the cache.
        task.stop = false;
        ThreadUtils.execute(new Runnable()
        {
            @Override
            public void run()
            {
                task.run();
            }
        });
    }

    public synchronized void pause(String path)
    {
        Task task = tasks.get(path);
        if (task != null)
        {
            // Only sets the flag: the part loops end after their current write, and the run then
            // saves the counters without reporting an error.
            task.stop = true;
        }
    }

    public synchronized void cancel(String path)
    {
        Task task = tasks.remove(path);
        if (task != null)
        {
            task.stop = true;
            // Because the task is removed first, its running loop, when it ends, finds the map no
            // longer holds it and does not write the cache again.
            deleteCacheFile(task.file);
        }
    }

    public void deleteCacheFile(File file)
    {
        cacheFile(file).delete();
    }

    private static File cacheFile(File file)
    {
        return new File(file.getParentFile(), "process_" + file.getName() + ".cache");
    }

    private synchronized void finished(Task task)
    {
        tasks.remove(task.file.getPath());
    }

    private final class Task
    {
        volatile String url;

        final File file;

        final DownloadListner listener;

        volatile boolean running;

        volatile boolean stop;

        long size;

        final long[] done = new long[PARTS];

        Task(String url, File file, DownloadListner listener)
        {
            this.url = url;
            this.file = file;
            this.listener = listener;
        }

        private long partStart(int i)
        {
            // Example: a size of 10 gives the parts 0-2, 3-5 and 6-9; the last part takes the
            // remainder of the integer division.
            return size / PARTS * i;
        }

        private long partEnd(int i)
        {
            return i == PARTS - 1 ? size - 1 : size / PARTS * (i + 1) - 1;
        }

        /**
         * Synchronized with the counter updates in fetch, so the sum stays consistent while the
         * part threads write.
         */
        private synchronized long completed()
        {
            long sum = 0;
            for (long d : done)
            {
                sum += d;
            }
            return sum;
        }

        void run()
        {
            try
            {
                HttpURLConnection head = (HttpURLConnection) new URL(url).openConnection();
                head.setRequestMethod("HEAD");
                // The size is read again on every run so that readParts can reject counters saved
                // for a file of another size.
                size = head.getContentLengthLong();
                head.disconnect();
                readParts();
                Thread[] threads = new Thread[PARTS];
                // A one-slot holder the part threads can write from their anonymous runnables; if
                // several parts fail, the last error written is kept.
                final IOException[] failure = new IOException[1];
                for (int i = 0; i < PARTS; i++)
                {
                    final int part = i;
                    threads[i] = new Thread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            try
                            {
                                fetch(part);
                            }
                            catch (IOException e)
                            {
                                failure[0] = e;
                            }
                        }
                    });
                    threads[i].start();
                }
                for (Thread t : threads)
                {
                    t.join();
                }
                synchronized (DownloadManager.this)
                {
                    // Counters are written only while this task is still the one registered for
                    // the path, so a cancelled or replaced task does not recreate its cache.
                    if (tasks.get(file.getPath()) == this)
                    {
                        writeParts();
                    }
                }
                if (failure[0] != null)
                {
                    // Progress is saved before a part's error is rethrown, so a retry resumes from
                    // what was written.
                    throw failure[0];
                }
                // Completion needs every byte counted and no pause; a stopped run ends quietly and
                // leaves the cache for a later resume.
                if (!stop && completed() == size)
                {
                    deleteCacheFile(file);
                    finished(this);
                    listener.onFinished();
                }
            }
            catch (IOException | InterruptedException e)
            {
                Logger.e(TAG, "download failed: " + e);
                // Errors during a pause or cancel are not reported to the listener.
                if (!stop)
                {
                    listener.onError();
                }
            }
            finally
            {
                // Cleared in every case so that download can start the task again.
                running = false;
            }
        }

        private void fetch(int part) throws IOException
        {
            // Resumes the range after the bytes already saved for this part; a part that is
            // already complete has from past to and sends no request.
            long from = partStart(part) + done[part];
            long to = partEnd(part);
            if (from > to)
            {
                return;
            }
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            // Example: part 1 of a 10-byte file with 2 bytes done requests bytes=5-5.
            conn.setRequestProperty("Range", "bytes=" + from + "-" + to);
            InputStream in = conn.getInputStream();
            RandomAccessFile out;
            try
            {
                out = new RandomAccessFile(file, "rw");
            }
            catch (IOException e)
            {
                in.close();
                conn.disconnect();
                throw e;
            }
            try
            {
                // Each part seeks to its own offset in the shared file, so the three writers never
                // overlap.
                out.seek(from);
                byte[] buf = new byte[16 * 1024];
                int len;
                while (!stop && (len = in.read(buf)) != -1)
                {
                    out.write(buf, 0, len);
                    synchronized (this)
                    {
                        done[part] += len;
                    }
                    // Called from each part thread, so the listener receives progress from several
                    // threads at once.
                    listener.onProgress(completed(), size);
                }
            }
            finally
            {
                out.close();
                in.close();
                conn.disconnect();
            }
        }

        private void readParts() throws IOException
        {
            File cache = cacheFile(file);
            if (!cache.exists() || !file.exists())
            {
                return;
            }
            BufferedReader in = new BufferedReader(new FileReader(cache));
            try
            {
                // The first line, the total written, is skipped; the total is recomputed from the
                // part counters.
                in.readLine();
                String sizeLine = in.readLine();
                String partsLine = in.readLine();
                // Counters are taken only when the saved size matches the size just read;
                // otherwise each part starts from zero.
                if (sizeLine != null && partsLine != null && Long.parseLong(sizeLine.trim()) == size)
                {
                    String[] parts = partsLine.split(",");
                    for (int i = 0; i < PARTS && i < parts.length; i++)
                    {
                        done[i] = Long.parseLong(parts[i].trim());
                    }
                }
            }
            finally
            {
                in.close();
            }
        }

        private void writeParts() throws IOException
        {
            StringBuilder parts = new StringBuilder();
            for (int i = 0; i < PARTS; i++)
            {
                parts.append(i == 0 ? "" : ",").append(done[i]);
            }
            FileWriter out = new FileWriter(cacheFile(file));
            try
            {
                // For a 10-byte file with 3, 2 and 1 bytes done in the parts, the three lines are
                // 6, 10 and 3,2,1.
                out.write(completed() + "\n" + size + "\n" + parts + "\n");
            }
            finally
            {
                out.close();
            }
        }
    }
}
