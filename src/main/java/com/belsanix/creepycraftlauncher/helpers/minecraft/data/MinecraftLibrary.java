/*
 * Pairs a library name string with its LibraryDownloads; MinecraftVersion keeps a list of these,
 * and the no-argument constructor leaves both fields null.
 */
package com.belsanix.creepycraftlauncher.helpers.minecraft.data;

public class MinecraftLibrary {

    private String name;
    private LibraryDownloads downloads;

    public MinecraftLibrary() {}

    public MinecraftLibrary(String name, LibraryDownloads downloads) {
        this.name = name;
        this.downloads = downloads;
    }

    public String getName() {
        return name;
    }

    public LibraryDownloads getDownloads() {
        return downloads;
    }
}
