/*
 * Groups a library's download entries: one artifact Download plus a map of further Download
 * entries keyed by string, both set together by the two-argument constructor.
 */
package com.belsanix.creepycraftlauncher.helpers.minecraft.data;

import com.belsanix.creepycraftlauncher.helpers.minecraft.data.downloads.Download;

import java.util.Map;

public class LibraryDownloads {

    private Download artifact;
    private Map<String, Download> classifiers;

    /**
     * Leaves artifact and classifiers null, so both getters return null until the fields are
     * filled some other way.
     */
    public LibraryDownloads() {}

    public LibraryDownloads(Download artifact, Map<String, Download> classifiers) {
        this.artifact = artifact;
        this.classifiers = classifiers;
    }

    public Download getArtifact() {
        return artifact;
    }

    public Map<String, Download> getClassifiers() {
        return classifiers;
    }
}
