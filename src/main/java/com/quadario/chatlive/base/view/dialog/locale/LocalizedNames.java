/*
 * Maps a language or country code to its display name using bundled asset JSON files. Each call
 * reads and parses the whole asset again and scans the entries in order. It returns the name of
 * the first entry whose code equals the argument. If no entry matches, it returns the code itself,
 * so a code missing from country.json is shown as the raw code.
 */
package com.quadario.chatlive.base.view.dialog.locale;

import android.content.Context;

import com.quadario.chatlive.biz2.model.personalcenter.editprofile.EditCountryModel;
import com.quadario.chatlive.util.FileUtils;
import com.quadario.chatlive.util.GsonUtils;

/**
 * 语言代码与国家代码对应的名称获取
 */
public class LocalizedNames {
    public static String getLanguageName(Context context,String code){
        String fileName = "language.json";
        String languageData = FileUtils.readAssetFile(context, fileName);
        EditCountryModel model = GsonUtils.fromJson(languageData, EditCountryModel.class);
        for (EditCountryModel.DataBean bean:model.getData()){
            if(bean.getCode().equals(code)){
                return bean.getName();
            }
        }
        return code;
    }

    public static String getCountryName(Context context,String code){
        String fileName = "country.json";
        String countryData = FileUtils.readAssetFile(context, fileName);
        EditCountryModel model = GsonUtils.fromJson(countryData, EditCountryModel.class);
        for (EditCountryModel.DataBean bean:model.getData()){
            if(bean.getCode().equals(code)){
                return bean.getName();
            }
        }
        return code;
    }

}
