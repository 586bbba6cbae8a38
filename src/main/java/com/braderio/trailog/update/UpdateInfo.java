/*
 * An immutable value that describes one available update: version code and name, download url,
 * expected SHA-256 text, byte size and release notes. Equality, hashing and the text form all
 * cover every field.
 */
package com.braderio.trailog.update;

public final class UpdateInfo {
    public final int versionCode;
    public final String versionName;
    public final String url;
    public final String sha256;
    public final long size;
    public final String notes;

    public UpdateInfo(int versionCode, String versionName, String url, String sha256, long size, String notes) {
        this.versionCode = versionCode;
        this.versionName = versionName;
        this.url = url;
        this.sha256 = sha256;
        this.size = size;
        this.notes = notes;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof UpdateInfo)) {
            return false;
        }
        UpdateInfo other = (UpdateInfo) o;
        // The string fields are compared by calling equals on this object's values, so they must
        // not be null here.
        return versionCode == other.versionCode && versionName.equals(other.versionName) && url.equals(other.url)
                && sha256.equals(other.sha256) && size == other.size && notes.equals(other.notes);
    }

    @Override
    public final int hashCode() {
        // Folds all six fields in declaration order with the multiplier 31, so objects that are
        // equal under equals hash alike.
        int result = ((((Integer.hashCode(versionCode) * 31 + versionName.hashCode()) * 31 + url.hashCode()) * 31
                + sha256.hashCode()) * 31 + Long.hashCode(size)) * 31;
        return notes.hashCode() + result;
    }

    @Override
    public final String toString() {
        // Includes every field, the url and hash among them.
        return "UpdateInfo(versionCode=" + versionCode + ", versionName=" + versionName + ", url=" + url + ", sha256="
                + sha256 + ", size=" + size + ", notes=" + notes + ")";
    }
}
