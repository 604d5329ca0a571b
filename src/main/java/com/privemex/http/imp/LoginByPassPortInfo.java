/*
 * Logs a user in with passport and password, then stores the returned session in preferences and
 * local tables before telling the handler. On status 1 the result object yields an organisation
 * list, passport info, passport detail, an optional user card code and a token. The first
 * organisation and the passport ids go to SPUtils, and each object is written through its
 * DbManager. The handler gets what 0 on success, or what 1 on failure, with arg1 holding the
 * server status for a refusal or 0 for a transport failure. Every message carries returnMsg in its
 * Bundle.
 */
package com.privemex.http.imp;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.privemex.base.BaseApp;
import com.privemex.bean.OrgInfoDTO;
import com.privemex.bean.PassportInfoDTO;
import com.privemex.bean.PassportInfoDetailBO;
import com.privemex.bean.UserCardCodeDTO;
import com.privemex.datebase.OrgDbManager;
import com.privemex.datebase.PassportDetailDbManager;
import com.privemex.datebase.PassportInfoDbManager;
import com.privemex.http.HttpRequestHelper;
import com.privemex.tiantianRN.module.MyIntentModule;
import com.privemex.utils.SPUtils;

import java.util.List;

/**
 * 用户登录
 * 
 */
@SuppressWarnings("unchecked")
public class LoginByPassPortInfo extends HttpRequestHelper {
    public LoginByPassPortInfo() {
    }

    public void addCommnet(String passport, String userpsw, Handler handler) {
        params.put("passport", passport);
        params.put("userpsw", userpsw);
        params.put("userTypeCode", "02");

        doPost(params,
                "com.cloud.service.ICommonQueryService.checkLoginByPassportInfo(paramMap)", handler);

    }

    @Override
    public void onSuccessResult(String result, Handler handler) {
        if (handler != null) {
            JSONObject obj = JSON.parseObject(result);
            Message mh = Message.obtain();
            Bundle b = new Bundle();

            // getInteger gives an Integer, and unboxing it throws if status is absent.
            int status = obj.getInteger("status");
            String msg = obj.getString("returnMsg");

            b.putString("returnMsg", msg);

            if (status == 1) {

                // On success result must be a JSON object; each part is taken out as a string and
                // parsed on its own, and the null checks below cover parts the reply may leave
                // out.
                JSONObject resultObj = obj.getJSONObject("result");

                String orgInfoJson = resultObj.getString("orgInfoDTOList");
                String passportInfoJson = resultObj.getString("passportInfoDTO");
                String passportInfoDetailJson = resultObj.getString("passportInfoDetailDTO");


                List<OrgInfoDTO> orgInfoDTOList = JSONArray
                        .parseArray(orgInfoJson, OrgInfoDTO.class);

                PassportInfoDTO passportInfoDTO = JSONObject.parseObject(passportInfoJson, PassportInfoDTO.class);
                PassportInfoDetailBO passportInfoDetailBO = JSONObject.parseObject(passportInfoDetailJson, PassportInfoDetailBO.class);


                OrgDbManager orgDbManager = new OrgDbManager(BaseApp.getBaseApp());
                PassportInfoDbManager passportInfoDbManager = new PassportInfoDbManager(BaseApp.getBaseApp());
                PassportDetailDbManager passportDetailDbManager = new PassportDetailDbManager(BaseApp.getBaseApp());
                // Only the first organisation becomes the logged-in one; the rest of the list is
                // neither stored nor saved to preferences.
                if( orgInfoDTOList != null && ! orgInfoDTOList.isEmpty()){
                    SPUtils.put("orgGid",orgInfoDTOList.get(0).getGid()); //设置登陆的机构id
                    orgDbManager.saveOrUpdate(orgInfoDTOList.get(0));
                }

                if( passportInfoDTO != null ){
                    SPUtils.put("passportGid", passportInfoDTO.getGid());//设置passportId
                    SPUtils.put("passportType", passportInfoDTO.getUserTypeCode());

                    // The passport gid also goes into MyIntentModule's static field, besides
                    // preferences, so code reading that field sees the new login.
                    MyIntentModule.PASSPORTGID = passportInfoDTO.getGid();

                    passportInfoDbManager.saveOrUpdate(passportInfoDTO);

                    // The user card code is optional; it is converted and stored through the
                    // passport table's db handle only when the key is present and not null.
                    if (resultObj.containsKey("userCardCodeDTO")) {

                        JSONObject userCardCodeDTOObj = resultObj.getJSONObject("userCardCodeDTO");

                        if(userCardCodeDTOObj!=null) {
                            UserCardCodeDTO userCardCodeDTO = userCardCodeDTOObj
                                    .toJavaObject(UserCardCodeDTO.class);
                            passportInfoDTO.setUserCardCodeDTO((passportInfoDbManager.db), userCardCodeDTO);
                        }

                    }


                }

                if( passportInfoDetailBO != null ){
                    passportDetailDbManager.saveOrUpdate(passportInfoDetailBO);
                }


                /**保存身份校验码**/
                String token = resultObj.getString("token");
                // A reply without a token leaves any token saved earlier in place.
                if ( token!=null)
                    SPUtils.put("token",token);


                mh.what = 0;
                mh.setData(b);
                handler.sendMessage(mh);
            } else {
                mh.what = 1;
                // arg1 carries the server status here, while a transport failure uses 0.
                mh.arg1 = status;
                mh.setData(b);
                handler.sendMessage(mh);
            }

        }
    }

    @Override
    public void onErrorResult(Throwable ex, boolean isOnCallback, Handler handler) {
        if (handler != null) {
            Message mh = Message.obtain();
            mh.what = 1;
            mh.arg1 = 0;
            Bundle b = new Bundle();
            b.putString("returnMsg", "网络异常，登录失败！");

            mh.setData(b);
            handler.sendMessage(mh);
        }
    }

}
