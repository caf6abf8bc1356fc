package com.common.utils.junk.residue;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;

import com.common.utils.junk.residue.item.ResidueBean;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Finds the folders that apps keep on external storage under Android/data, Android/obb and
 * Android/media, named by package.
 */
public class JunkManager {

    private static final String[] APP_ROOTS = {"Android/data", "Android/obb", "Android/media"};

    private final PackageManager packageManager;

    private JunkManager(Context context) {
        packageManager = context.getPackageManager();
    }

    /**
     * A fresh manager over the given context's package manager; it holds nothing else.
     */
    public static JunkManager getInstance(Context context) {
        return new JunkManager(context);
    }

    /**
     * The folders of one package, as a single bean (none when it has no folder).
     */
    public List<ResidueBean> getResidues(Context context, String pkg) {
        List<ResidueBean> beans = new ArrayList<>();
        ResidueBean bean = new ResidueBean();
        bean.setPackageName(pkg);
        bean.setName(pkg);
        for (String root : APP_ROOTS) {
            String relative = root + "/" + pkg;
            if (new File(Environment.getExternalStorageDirectory(), relative).exists()) {
                bean.getPaths().add(relative);
            }
        }
        if (!bean.getPaths().isEmpty()) {
            beans.add(bean);
        }
        return beans;
    }

    /**
     * One bean per package that has folders on external storage but is not installed.
     */
    public List<ResidueBean> findUninstalledResidues() {
        Map<String, ResidueBean> byPackage = new LinkedHashMap<>();
        for (String root : APP_ROOTS) {
            File[] dirs = new File(Environment.getExternalStorageDirectory(), root).listFiles();
            if (dirs == null) {
                continue;
            }
            for (File dir : dirs) {
                String pkg = dir.getName();
                if (!dir.isDirectory() || !pkg.contains(".") || pkg.startsWith(".") || isInstalled(pkg)) {
                    continue;
                }
                ResidueBean bean = byPackage.get(pkg);
                if (bean == null) {
                    bean = new ResidueBean();
                    bean.setPackageName(pkg);
                    bean.setName(pkg);
                    byPackage.put(pkg, bean);
                }
                bean.getPaths().add(root + "/" + pkg);
            }
        }
        return new ArrayList<>(byPackage.values());
    }

    public boolean isInstalled(String pkg) {
        try {
            packageManager.getPackageInfo(pkg, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
