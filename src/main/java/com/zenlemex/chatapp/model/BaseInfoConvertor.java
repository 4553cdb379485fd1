/*
 * Builds the base-info list from a JSON array stored in the app's external files dir. The file's
 * name is a hash of the config's baseInfo URL. Each item's chosen option is then marked from the
 * given map.
 */
package com.zenlemex.chatapp.model;

import android.text.TextUtils;

import com.gj.basemodule.BaseApp;
import com.zenlemex.login.model.MFConfig;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Map;

import tv.zenlemex.core.util.GsonManager;
import tv.zenlemex.core.utils.HashUtils;

/**
 * The base-info items of the downloaded config file, each with the option the user chose.
 */
public class BaseInfoConvertor {

    /** values: the user's choices, option id by item id. No file yet gives no items. */
    public static ArrayList<BaseInfoModel.BaseInfo> merge(Map<String, String> values) {
        ArrayList<BaseInfoModel.BaseInfo> items = new ArrayList<>();
        String url = MFConfig.getInstance().baseInfo;
        File dir = BaseApp.appContext.getExternalFilesDir(null);
        // With no URL or no external storage, there is no file to look for.
        if (TextUtils.isEmpty(url) || dir == null) {
            return items;
        }
        // The URL's hash names the file, so a new URL looks for a new file; try-with-resources
        // closes the reader.
        try (Reader reader = new FileReader(new File(dir, HashUtils.hash(url)))) {
            BaseInfoModel.BaseInfo[] list = GsonManager.getInstance().fromJson(reader, BaseInfoModel.BaseInfo[].class);
            if (list != null) {
                for (BaseInfoModel.BaseInfo item : list) {
                    String chosen = values == null ? null : values.get(item.id);
                    if (item.options != null) {
                        for (BaseInfoModel.Option option : item.options) {
                            // A null chosen matches nothing; when two options share the id, the
                            // later one wins.
                            if (option.id != null && option.id.equals(chosen)) {
                                item.selectOptions = option;
                            }
                        }
                    }
                    items.add(item);
                }
            }
        } catch (IOException e) {
            return items;
        }
        return items;
    }
}
