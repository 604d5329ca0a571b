/*
 * Logs a user in with card code, password and organization gid. On success it stores the returned
 * session in shared preferences, static fields of MyIntentModule and three local database
 * managers. That session covers the first organization, the passport with its card data, the
 * passport detail and the token. The Handler gets what 0 on success and what 1 on any failure,
 * with the text under returnMsg in the Bundle.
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

public class UserPassPortByNamePsw extends HttpRequestHelper {

    public void addCommnet(String cardCode, String psw, String orgGid, Handler handler) {
        params.put("cardCode", cardCode);
        params.put("psw", psw);
        params.put("orgGid", orgGid);
        doPost(params, "com.cloud.service.ICommonQueryService.checkUserPassPortByNamePsw(paramMap)", handler);
    }

    @Override
    public void onSuccessResult(String result, Handler handler) {
        // Without a handler or a reply nothing is parsed or saved, so local login state stays as
        // it was.
        if (handler == null || result == null) {
            return;
        }

        JSONObject jsonObject = JSON.parseObject(result);
        Message message = Message.obtain();
        Bundle bundle = new Bundle();
        int state = jsonObject.getInteger("status");
        String returnMsg = jsonObject.getString("returnMsg");
        bundle.putString("returnMsg", returnMsg);
        // returnMsg is put into the Bundle before the branch so both outcomes carry the server's
        // text.
        if (state == 1) {//返回成功
            JSONObject jsonResult = jsonObject.getJSONObject("result");
            //单独处理用户信息
            JSONObject sessionDto = jsonResult.getJSONObject("sessionDto");
            // Each section of sessionDto is taken out as a JSON string and then bound to its bean
            // class. The null checks below skip any section that did not bind.
            String orginfo = sessionDto.getString("orgInfoDTOList");
            String passportInfo = sessionDto.getString("passportInfoDTO");
            String passportInfoDetail = sessionDto.getString("passportInfoDetailDTO");

            List<OrgInfoDTO> orgInfoDTOs = JSONArray.parseArray(orginfo, OrgInfoDTO.class);
            PassportInfoDTO passportInfoDTO = JSONObject.parseObject(passportInfo, PassportInfoDTO.class);
            PassportInfoDetailBO passportInfoDetailBO = JSONObject.parseObject(passportInfoDetail, PassportInfoDetailBO.class);

            OrgDbManager orgDbManager = new OrgDbManager(BaseApp.getBaseApp());
            PassportInfoDbManager passportInfoDbManager = new PassportInfoDbManager(BaseApp.getBaseApp());
            PassportDetailDbManager passportDetailDbManager = new PassportDetailDbManager(BaseApp.getBaseApp());

            // Only the first organization is used. For example, with two entries the first one's
            // gid becomes the stored orgGid and the second is ignored.
            if (orgInfoDTOs != null && !orgInfoDTOs.isEmpty()) {
                SPUtils.put("orgGid", orgInfoDTOs.get(0).getGid());
                MyIntentModule.ORGGID = orgInfoDTOs.get(0).getGid();
                orgDbManager.saveOrUpdate(orgInfoDTOs.get(0));
            }
            if (passportInfoDTO != null) {
                SPUtils.put("passportGid", passportInfoDTO.getGid());
                MyIntentModule.PASSPORTGID = passportInfoDTO.getGid();
                SPUtils.put("passportType", passportInfoDTO.getUserTypeCode());
                // The detail's school name comes from that first organization's name, set before
                // the detail is saved further down.
                if (passportInfoDetailBO != null && orgInfoDTOs != null && !orgInfoDTOs.isEmpty()) {
                    passportInfoDetailBO.setSchoolName(orgInfoDTOs.get(0).getOrgName());
                }
                // Card data is copied onto the passport before saveOrUpdate, so this block must
                // stay above the save for the card code to be stored with it.
                if (sessionDto.containsKey("userCardCodeDTO")) {
                    JSONObject userCardCodeDTO = sessionDto
                            .getJSONObject("userCardCodeDTO");
                    if (userCardCodeDTO != null) {
                        UserCardCodeDTO userCardCode = userCardCodeDTO.toJavaObject(UserCardCodeDTO.class);
                        SPUtils.put("authorizationCode", userCardCode.getAuthorizationCode());
                        MyIntentModule.AUTHORIZATIONCODE = userCardCode.getAuthorizationCode();
                        passportInfoDTO.setCardCode(userCardCode.getCardCode());
                        passportInfoDTO.setUserCardCodeDTO(passportInfoDbManager.db, userCardCode);
                    }
                }
                passportInfoDbManager.saveOrUpdate(passportInfoDTO);
            }
            if (passportInfoDetailBO != null) {
                passportDetailDbManager.saveOrUpdate(passportInfoDetailBO);
            }

            // A null token leaves any previously stored token in place.
            String token = jsonResult.getString("token");
            if (token != null) {
                SPUtils.put("token", token);
            }
            // what 0 means success here, unlike the other requests in this package, which use 1.
            message.what = 0;
            message.setData(bundle);
            handler.sendMessage(message);
        } else {//失败时只拿到returnMsg信息
            message.what = 1;
            message.setData(bundle);
            handler.sendMessage(message);
        }

    }

    @Override
    public void onErrorResult(Throwable ex, boolean isOnCallback,
                                 Handler handler) {
        // Network errors reuse what 1, so the receiver can tell them from a rejected login only by
        // the message text.
        if (handler != null) {
            Message message = Message.obtain();
            message.what = 1;
            Bundle bundle = new Bundle();
            bundle.putString("returnMsg", "网络异常，登录失败！");
            message.setData(bundle);
            handler.sendMessage(message);
        }

    }

}
