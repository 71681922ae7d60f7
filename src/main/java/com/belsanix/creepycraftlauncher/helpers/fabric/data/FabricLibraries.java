/*
 * Gson target that splits Fabric libraries into client, common, server and development lists. A
 * list that is absent from the JSON stays null. The getters return the stored lists themselves,
 * not copies.
 */
package com.belsanix.creepycraftlauncher.helpers.fabric.data;

import java.util.List;

public class FabricLibraries {
    private List<FabricLibrary> client;
    private List<FabricLibrary> common;
    private List<FabricLibrary> server;
    private List<FabricLibrary> development;
    public FabricLibraries(){}

    public FabricLibraries(List<FabricLibrary> client, List<FabricLibrary> common, List<FabricLibrary> server,
                           List<FabricLibrary> development) {
        this.client = client;
        this.common = common;
        this.server = server;
        this.development = development;
    }
    public List<FabricLibrary> getClient() {
        return client;
    }
    public List<FabricLibrary> getCommon() {
        return common;
    }
    public List<FabricLibrary> getServer() {
        return server;
    }
    public List<FabricLibrary> getDevelopment() {
        return development;
    }

}
