/*
 * Plain mutable record for one notification entry: an id, a type, a month/day/hour/minute time, a
 * title, some content and an active flag. Each public field has a matching Get/Set pair that reads
 * or writes it without checks.
 */
package com.zenrivo.notification;

public class NotificationInfo
{
    public int id = 0;
    public int type = 0;
    public int month = 0;
    public int day = 0;
    public int hour = 0;
    public int min = 0;
    /**
     * title and content stay null until they are set.
     */
    public String title;
    public String content;
    /**
     * Starts at 1, while every other numeric field starts at 0.
     */
    public int isActive = 1;
    
    public int GetActive()
	{
		return isActive;
	}
    public String GetContent()
	{
		return content;
	}
    public int GetDay()
	{
		return day;
	}
    public int GetHour()
	{
		return hour;
	}
    public int GetId()
	{
		return id;
	}
    public int GetMin()
	{
		return min;
	}
    public int GetMonth()
	{
		return month;
	}
    public String GetTitle()
	{
		return title;
	}
	public int GetType()
	{
		return type;
	}
	public void SetActive(int value)
	{
		this.isActive = value;
	}
	public void SetContent(String value)
	{
		this.content = value;
	}
	public void SetDay(int value)
	{
		this.day = value;
	}
    public void SetHour(int value)
	{
		this.hour = value;
	}
    public void SetId(int value)
	{
		this.id = value;
	}
    public void SetMin(int value)
	{
		this.min = value;
	}
    public void SetMonth(int value)
	{
		this.month = value;
	}
    public void SetTitle(String value)
	{
		this.title = value;
	}
	public void SetType(int value)
	{
		this.type = value;
	}

}
