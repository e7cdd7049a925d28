/*
 * Tracks, for each downloader id, the byte range it owns and how far it has written, and stores
 * that table in a small binary file so an interrupted download can continue. restore or load runs
 * first and also fixes the file location that save and reset use later. All downloaders share the
 * section list, so every method that touches it is synchronized on this object.
 */
package com.evvenix.download.task;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The byte ranges of one download, one section per downloader id, saved beside the file as
 * ".&lt;fileName&gt;.dltmp" so a later run can resume them.
 */
public class SectionData {

    public static class Section {
        public long startPos;
        /**
         * Next byte to write; the range is done once this passes endPos.
         */
        public long currentPos;
        /**
         * Last byte of the range, -1 while the size is not known.
         */
        public long endPos = -1;

        public void setEndPos(long endPos) {
            this.endPos = endPos;
        }

        /**
         * Example: a range from 0 to 99 is finished at currentPos 100, and is never finished while
         * endPos is -1.
         */
        public boolean isFinished() {
            return endPos >= 0 && currentPos > endPos;
        }

        /**
         * Also true while the size is unknown: startPos 0 with endPos -1 counts as out of range.
         */
        public boolean isOutOfRange() {
            return startPos > endPos;
        }
    }

    private final List<Section> sections = new ArrayList<Section>();
    private long downloadedSize = -1;
    private File file;

    public void setFilePath(String dir, String fileName) {
        file = new File(dir, "." + fileName + ".dltmp");
    }

    public void setSourceFile(File sourceFile) {
        file = sourceFile;
    }

    /**
     * Pads the list with nulls so id becomes a valid index, then replaces that slot: id 3 on an
     * empty list adds four nulls and fills index 3.
     */
    public synchronized Section newSection(int id) {
        Section section = new Section();
        while (sections.size() <= id) {
            sections.add(null);
        }
        sections.set(id, section);
        return section;
    }

    public synchronized Section getSection(int id) {
        return id >= 0 && id < sections.size() ? sections.get(id) : null;
    }

    public synchronized int getSectionCount() {
        return sections.size();
    }

    /**
     * Bytes recorded by the last load, -1 when nothing was loaded.
     */
    public long getDownloadedSize() {
        return downloadedSize;
    }

    /**
     * Drops all sections; with deleteFile the saved copy goes too.
     */
    public synchronized void reset(boolean deleteFile) {
        sections.clear();
        downloadedSize = -1;
        if (deleteFile && file != null) {
            file.delete();
        }
    }

    public void clear() {
        reset(true);
    }

    /**
     * Needs exactly count non-null sections that lie inside the file, for example endPos at most
     * 999 for a 1000-byte file; currentPos is not checked.
     */
    public synchronized boolean isValid(long fileSize, int count) {
        if (fileSize <= 0 || count <= 0 || sections.size() != count) {
            return false;
        }
        for (Section s : sections) {
            if (s == null || s.startPos < 0 || s.endPos < 0 || s.endPos >= fileSize) {
                return false;
            }
        }
        return true;
    }

    public synchronized void save(long downloadedSize, int count) {
        if (file == null || sections.size() < count) {
            return;
        }
        // Overwrites the file with a long size, an int count and three longs per section, so three
        // sections take 84 bytes.
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(file))) {
            out.writeLong(downloadedSize);
            out.writeInt(count);
            for (int i = 0; i < count; i++) {
                Section s = sections.get(i);
                // An unfilled slot is written as the empty range 0, 0, -1.
                out.writeLong(s == null ? 0 : s.startPos);
                out.writeLong(s == null ? 0 : s.currentPos);
                out.writeLong(s == null ? -1 : s.endPos);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the saved sections of dir/fileName; nothing is loaded when there is no saved copy or
     * it holds another number of sections.
     */
    public synchronized void load(String dir, String fileName, int count) throws IOException {
        setFilePath(dir, fileName);
        sections.clear();
        downloadedSize = -1;
        if (!file.exists()) {
            return;
        }
        try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
            long size = in.readLong();
            // On a count mismatch the list stays empty and the size stays -1.
            if (in.readInt() != count) {
                return;
            }
            for (int i = 0; i < count; i++) {
                Section s = newSection(i);
                s.startPos = in.readLong();
                s.currentPos = in.readLong();
                s.endPos = in.readLong();
            }
            // Set only after every section is read; a short file throws EOFException first, which
            // leaves the size at -1.
            downloadedSize = size;
        }
    }

    /**
     * Loads the saved sections and tells whether they fit a file of fileSize bytes.
     */
    public boolean restore(String dir, String fileName, long fileSize, int count) {
        try {
            load(dir, fileName, count);
        } catch (IOException e) {
            return false;
        }
        return isValid(fileSize, count);
    }
}
