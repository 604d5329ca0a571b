package com.privemex.view;

/**
 * @Description 拖拽功能的抽象基类
 */
public interface DragGridBaseAdapter {
	/**
	 * 重新排列数据
	 * 
	 * @param oldPosition
	 * @param newPosition
	 */
	public void reorderItems(int oldPosition, int newPosition);

	/**
	 * 设置某个item隐藏
	 * 
	 * @param hidePosition
	 */
	public void setHideItem(int hidePosition);

	/**
	 * 删除指定位置的item
	 *
	 * @param position
	 */
	public void removeItem(int position);
}
