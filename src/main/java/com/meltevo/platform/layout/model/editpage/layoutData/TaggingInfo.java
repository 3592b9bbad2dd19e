/*
 * Four independent boolean flags, all false on a new instance, with plain getters and setters.
 * Nothing links the allowed flags to the has flags, so hasPrivate can be true while privateAllowed
 * is false.
 */
package com.meltevo.platform.layout.model.editpage.layoutData;

public class TaggingInfo {
    private boolean privateAllowed;
    private boolean publicAllowed;
    private boolean hasPrivate;
    private boolean hasPublic;

    public boolean isPrivateAllowed() {
        return privateAllowed;
    }

    public void setPrivateAllowed(boolean privateAllowed) {
        this.privateAllowed = privateAllowed;
    }

    public boolean isPublicAllowed() {
        return publicAllowed;
    }

    public void setPublicAllowed(boolean publicAllowed) {
        this.publicAllowed = publicAllowed;
    }

    /**
     * The accessor is named isHasPrivate, so bean introspection exposes the property hasPrivate.
     */
    public boolean isHasPrivate() {
        return hasPrivate;
    }

    public void setHasPrivate(boolean hasPrivate) {
        this.hasPrivate = hasPrivate;
    }

    public boolean isHasPublic() {
        return hasPublic;
    }

    public void setHasPublic(boolean hasPublic) {
        this.hasPublic = hasPublic;
    }
}
