/*
 * Declares the four operations a privilege-checked tag must provide.
 */
package com.valbetor.tags.util;

public interface TagPrivInterface {
    public abstract void initTagData() throws Exception;

    public abstract String getShowValue(boolean isValue);

    public abstract void setTagReadonly(boolean isReadonly);

    public abstract String getPrivId();
}
