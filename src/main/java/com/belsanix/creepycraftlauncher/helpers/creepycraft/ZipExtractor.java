/*
 * Unpacks a zip archive entry by entry into a destination folder, overwriting existing files, and
 * logs I/O failures instead of throwing them.
 */
package com.belsanix.creepycraftlauncher.helpers.creepycraft;

import com.belsanix.creepycraftlauncher.helpers.logger.LauncherLogger;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ZipExtractor {
    public static void extractZip(Path zipPath, Path destDir) {
        try(ZipInputStream zipInputStream = new ZipInputStream(Files.newInputStream(zipPath))){

            // Entries are read in stream order; files whose directory entries come later or are
            // absent still work because each file creates its parent first.
            for(ZipEntry entry = zipInputStream.getNextEntry(); entry != null; entry = zipInputStream.getNextEntry()){
                // skip entries that would be written outside the destination folder
                if(!destDir.resolve(entry.getName()).normalize().startsWith(destDir.normalize())){
                    continue;
                }
                if(entry.isDirectory()){
                    Files.createDirectories(destDir.resolve(entry.getName()));
                }else{
                    Files.createDirectories(destDir.resolve(entry.getName()).getParent());
                    // Copies only the current entry's bytes, since the zip stream reports end of
                    // data at each entry boundary.
                    Files.copy(zipInputStream, destDir.resolve(entry.getName()), StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }catch (IOException e){
            LauncherLogger.errorL("ZIP_ERROR", "Failed to unzip!", e);
        }
    }
}
