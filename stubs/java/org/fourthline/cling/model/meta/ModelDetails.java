package org.fourthline.cling.model.meta;

/** Stand-in for cling (UPnP), which no registry serves: the model of a device. */
public class ModelDetails {

    private final String modelName;
    private final String modelDescription;

    public ModelDetails(String modelName, String modelDescription) {
        this.modelName = modelName;
        this.modelDescription = modelDescription;
    }
}
