package com.common.utils.junk.residue.item;

import com.common.utils.junk.JunkType;
import com.velvatra.files.explorer.boost.clean.entity.CleanItemBean;

import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Folders on external storage of a package that is no longer installed. Paths are relative to
 * the external storage root.
 */
public class ResidueBean extends CleanItemBean {

    private String packageName;
    private final List<String> paths = new ArrayList<>();

    public ResidueBean() {
        super(JunkType.RESIDUE);
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public List<String> getPaths() {
        return paths;
    }

    public List<String> getResidueFiles() {
        List<String> files = new ArrayList<>();
        for (String path : paths) {
            files.add(new File(Environment.getExternalStorageDirectory(), path).getAbsolutePath());
        }
        return files;
    }
}
