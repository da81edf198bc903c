/*
 * Finds the removable volumes through the app's per-volume external files folders, then maps each
 * volume to its disk by matching its mount point in /proc/mounts and looking the device up under
 * /sys/block. getDrive ties these steps together, with findSerial and readFirstLine supplying each
 * drive's identity. All file reading goes through readLines, which turns a read failure into an
 * empty list, so a missing kernel file gives empty fields rather than an error. The size and
 * delete helpers recurse through folders on their own.
 */
package net.braletor.ott.sk.utils;

import android.os.Environment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.braletor.ott.sk.model.USBMolder;

/**
 * Removable storage (USB drives, SD cards) for the offline downloads: the mounted paths, the
 * drives behind them, folder sizes and deletion.
 */
public class SDUtils {

    /**
     * Root paths of the mounted removable volumes, in the system's order. The built-in storage is
     * not included.
     */
    public static List<String> getExtSDCardPaths() {
        List<String> paths = new ArrayList<>();
        // Needs Utils.context set; there is one entry per storage volume, the built-in one
        // included, which the removable check then drops.
        File[] dirs = Utils.context.getExternalFilesDirs(null);
        for (File dir : dirs) {
            // A volume that is not mounted has a null entry.
            if (dir == null || !Environment.isExternalStorageRemovable(dir)) {
                continue;
            }
            String path = dir.getAbsolutePath();
            // The app's own folder on the volume ends in /Android/data/<package>/files.
            int index = path.indexOf("/Android/data/");
            // For example "/storage/1234-ABCD/Android/data/pkg/files" becomes
            // "/storage/1234-ABCD"; a path without that part, or one starting with it, is kept
            // whole.
            paths.add(index > 0 ? path.substring(0, index) : path);
        }
        return paths;
    }

    /**
     * Size in bytes of a file, or of everything in a folder.
     */
    public static long getFileSizes(File file) throws Exception {
        if (!file.isDirectory()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        // listFiles gives null when the folder cannot be read, so such a folder adds 0, as an
        // empty one does.
        if (children != null) {
            for (File child : children) {
                size += getFileSizes(child);
            }
        }
        return size;
    }

    /**
     * The USB drives behind the mounted removable paths, each with its path, serial number and
     * vendor as the kernel reports them (/proc/mounts and /sys/block).
     */
    public static List<USBMolder> getDrive() {
        List<USBMolder> drives = new ArrayList<>();
        // Read once and searched for every path; if the file cannot be read, there are no lines
        // and no drive is found.
        List<String> mounts = readLines(new File("/proc/mounts"));
        for (String path : getExtSDCardPaths()) {
            String name = new File(path).getName();
            for (String mount : mounts) {
                String[] fields = mount.split(" ");
                // The volume shows either under its own path or, behind a fuse layer, under
                // /mnt/media_rw/<name>.
                if (fields.length < 2 || !(fields[1].equals(path) || fields[1].equals("/mnt/media_rw/" + name))) {
                    continue;
                }
                // fields[0] is the mounted device node; a path whose device has no /sys/block disk
                // is skipped.
                File disk = findDisk(fields[0]);
                if (disk == null) {
                    continue;
                }
                USBMolder drive = new USBMolder();
                drive.setPath(path);
                drive.setSerialNumber(findSerial(disk));
                drive.setVendor(readFirstLine(new File(disk, "device/vendor")));
                drives.add(drive);
                // Only the first matching mount line counts, so each path yields at most one drive
                // and an unmatched path yields none.
                break;
            }
        }
        return drives;
    }

    /**
     * Deletes a file, or a folder with everything in it.
     */
    public static void DeleteFile(File file) {
        // Children go first, because File.delete removes a folder only when it is empty.
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    DeleteFile(child);
                }
            }
        }
        file.delete();
    }

    public static void DeleteFolder(String path) {
        DeleteFile(new File(path));
    }

    /**
     * The /sys/block entry of the disk that holds a mounted device. The device is named
     * /dev/block/sda1, or by number as /dev/block/vold/8:1 or /dev/block/vold/public:8,1.
     */
    private static File findDisk(String device) {
        // For example "/dev/block/sda1" gives devName "sda1", and "/dev/block/vold/public:8,1"
        // gives devName "public:8,1" and number "8:1".
        String devName = device.substring(device.lastIndexOf('/') + 1);
        String number = devName.replace("public:", "").replace(',', ':');
        File[] disks = new File("/sys/block").listFiles();
        if (disks == null) {
            return null;
        }
        for (File disk : disks) {
            // A disk matches when the device name starts with the disk's name (sda1 under sda), or
            // when the major:minor in the disk's own dev file equals number.
            if (devName.startsWith(disk.getName()) || number.equals(readFirstLine(new File(disk, "dev")))) {
                return disk;
            }
            File[] parts = disk.listFiles();
            if (parts == null) {
                continue;
            }
            // Otherwise the disk's partition folders, which are named after the disk, are checked
            // through their dev files, so 8:1 finds sda through sda/sda1/dev.
            for (File part : parts) {
                if (part.getName().startsWith(disk.getName()) && number.equals(readFirstLine(new File(part, "dev")))) {
                    return disk;
                }
            }
        }
        return null;
    }

    /**
     * The serial number of the USB device above the disk in sysfs, or "" when there is none.
     */
    private static String findSerial(File disk) {
        try {
            // The canonical path resolves the sysfs device link to its real place in the device
            // tree, so walking up through the parents passes the USB device.
            File dir = new File(disk, "device").getCanonicalFile();
            while (dir != null) {
                File serial = new File(dir, "serial");
                // The first folder that has both serial and idVendor is taken as the USB device;
                // the walk ends at the root, whose parent is null.
                if (serial.exists() && new File(dir, "idVendor").exists()) {
                    return readFirstLine(serial);
                }
                dir = dir.getParentFile();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return "";
    }

    private static String readFirstLine(File file) {
        List<String> lines = readLines(file);
        // Trimmed, so spaces around a sysfs value do not reach the model; an empty or unreadable
        // file gives "".
        return lines.isEmpty() ? "" : lines.get(0).trim();
    }

    private static List<String> readLines(File file) {
        List<String> lines = new ArrayList<>();
        try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
            String line;
            while ((line = reader.readLine()) != null) {
                lines.add(line);
            }
        } catch (IOException e) {
            // Missing on this kernel: no lines.
        }
        // If reading fails part-way, the lines read before the failure are kept.
        return lines;
    }
}
