/*
 * Lifecycle steps each screen implements: setup, views, data, cleanup and back.
 */
package com.sina.show.ktv.activity;

public interface BaseInterface {

	public void loadData();

	public void initVars();

	public void clear();

	public void initComponent();

	public void goBack();
}
