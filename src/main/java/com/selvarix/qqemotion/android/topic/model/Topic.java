/*
 * Holds a topic's id, title, subtitle and two lists of HePackageDao.PackageInfo, either passed in
 * directly or read from a JSON object. toJson writes out only the data items, as a JSON array.
 */
package com.selvarix.qqemotion.android.topic.model;

import com.selvarix.qqemotion.db.dao.HePackageDao;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 专题
 */
public class Topic
{
	private long id;

	private String title;

	private String subtitle;

	private List coverItems;
	private List dataItems;

	public Topic(long id, String title, String subtitle, List coverItems, List dataItems)
	{
		this.id = id;
		this.title = title;
		this.subtitle = subtitle;
		this.coverItems = coverItems;
		this.dataItems = dataItems;
	}

	public Topic(JSONObject jsonObject) throws JSONException
	{
		// "id", "cover_items" and "data_items" are required and throw JSONException when missing;
		// title and subtitle use optString, so their absence does not fail.
		this(
			jsonObject.getLong("id"),
			jsonObject.optString("title"),
			jsonObject.optString("subtitle"),
			HePackageDao.PackageInfo.getListFromJson(jsonObject.getString("cover_items")),
			HePackageDao.PackageInfo.getListFromJson(jsonObject.getString("data_items"))
			);
	}

	public long getId()
	{
		return id;
	}

	public String getTitle()
	{
		return title;
	}

	public String getSubtitle()
	{
		return subtitle;
	}

	public List getCoverItems()
	{
		return coverItems;
	}

	public List getDataItems()
	{
		return dataItems;
	}

	public String toJson() throws JSONException
	{
		JSONArray array = new JSONArray();

		// Every element of dataItems must be a PackageInfo, otherwise the cast fails, and the list
		// must not be null; cover items, id and titles are left out of the output.
		for(HePackageDao.PackageInfo item : (List<HePackageDao.PackageInfo>) dataItems)
		{
			array.put(item.getJsonObj());
		}

		return array.toString();
	}
}
