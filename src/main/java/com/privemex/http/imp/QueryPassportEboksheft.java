/*
 * Fetches a user's full ebook shelf by passport gid and reconciles it with the locally stored
 * books. On status 1, each server entry becomes a PassportEboksheftDTO. If the local store is
 * empty, all entries are saved. Otherwise books that match by gid keep their local id, and local
 * books missing from the server are deleted together with their stored EbookLocation. The handler
 * then gets the status as what and the return text as obj, on every path.
 */
package com.privemex.http.imp;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.privemex.bean.EbookLocation;
import com.privemex.bean.PassportEboksheftDTO;
import com.privemex.datebase.BookDbManager;
import com.privemex.http.HttpRequestHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * @description 根据passportGid查询用户全部电子书
 */
public class QueryPassportEboksheft extends HttpRequestHelper {
	
	private BookDbManager bookDbManager;
	private Context context;

	public QueryPassportEboksheft(Context context){
		this.context=context;
	}
	
	/**
	 * params is not cleared, so values put by earlier calls on this instance stay in the map and
	 * only passportGid is overwritten.
	 */
	public void addCommnet(String passportGid, Handler handler) {
		params.put("passportGid", passportGid);
		doPost(params, "com.cloud.bizinterface.service.IReadService.queryPassportEboksheft()", handler);
	}

	@Override
	public void onSuccessResult(String result, Handler handler) {
		// The database manager is rebuilt from the stored context on each reply.
		bookDbManager=new BookDbManager(context);
		// Defaults used when the reply lacks status or returnMsg, so the handler then sees what 2
		// and the fixed failure text.
		int status=2;
		String returnMsg="操作失败";
		JSONObject jsonObject=JSON.parseObject(result);
		if(jsonObject.containsKey("status")){
			status=jsonObject.getInteger("status");
		}
		if(jsonObject.containsKey("returnMsg")){
			returnMsg=jsonObject.getString("returnMsg");
		}
		if(status==1){
			JSONArray resultArray=jsonObject.getJSONArray("result");
			List<PassportEboksheftDTO>newBooks=new ArrayList<>();
			for (int i = 0; i < resultArray.size(); i++) {
				JSONObject jsonEntity=resultArray.getJSONObject(i);
				newBooks.add(jsonEntity.toJavaObject(PassportEboksheftDTO.class));
			}
			List<PassportEboksheftDTO> localBooks = bookDbManager.findAllByOrg();
			if(localBooks == null){
				localBooks = new ArrayList<>();
			}
			// With no local books there is nothing to match or delete, so the whole new list is
			// saved in one call.
			if(localBooks.isEmpty()){
				bookDbManager.saveOrUpdate(newBooks);
			}else{
				List<PassportEboksheftDTO> removBooks = new ArrayList<>();
				List<EbookLocation> removEbookLocations = new ArrayList<>();
				for (PassportEboksheftDTO localBook : localBooks) {
					boolean isRemov = true;
					for (PassportEboksheftDTO newBook : newBooks) {
						// Matching is a nested scan: 3 local and 4 new books take at most 12 gid
						// comparisons.
						if (localBook.getGid().equals(newBook.getGid())) {
							// Copying the local id onto the server entry lets the save update that
							// row instead of adding a second one.
							newBook.setId(localBook.getId());
							isRemov = false;
							break;
						}
					}
					if (isRemov) {
						removBooks.add(localBook);
						// The reading position is looked up by the removed book's local id; a book
						// with none adds nothing to the location list.
						EbookLocation removEbookLocation = bookDbManager.findById(localBook.getId());
						if (removEbookLocation != null) {
							removEbookLocations.add(removEbookLocation);
						}
					}
				}
				bookDbManager.saveOrUpdateOrDelete(newBooks, removBooks, removEbookLocations);
			}
		}
		if(handler!=null){
			Message message=handler.obtainMessage();
			message.what=status;
			message.obj=returnMsg;
			handler.sendMessage(message);
		}
	}

	@Override
	public void onErrorResult(Throwable ex, boolean isOnCallback, Handler handler) {
		if(handler==null){
			return;
		}
		Message message=handler.obtainMessage();
		message.what=2;
		message.obj="操作失败";
		handler.sendMessage(message);
	}

}
