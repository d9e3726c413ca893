/*
 * Makes a Toolbar title scroll as a marquee instead of being cut off. The first setTitle call
 * reaches the private title TextView through reflection and gives it marquee ellipsizing. Each
 * setTitle then selects the title, since a marquee only runs on a selected view. If that lookup
 * fails, initialized stays false and the next setTitle tries again.
 */
package com.lansavel.player.pro.view_controllers;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import java.lang.reflect.Field;

/**
 * Hack to make the toolbar title scroll if it is too long.
 */
public class MarqueeToolbar extends Toolbar
{
    boolean initialized = false;
    TextView titleView;

    public MarqueeToolbar(Context context)
    {
        super(context);
    }

    public MarqueeToolbar(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public MarqueeToolbar(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    private boolean initMarquee()
    {
        try
        {
            // Reads the Toolbar's private title TextView by its field name.
            Field f = Toolbar.class.getDeclaredField("mTitleTextView");
            f.setAccessible(true);
            // If the field is still null, setEllipsize throws a NullPointerException, which is
            // caught below, so false is returned and a later setTitle retries.
            titleView = (TextView) f.get(this);
            titleView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            // A limit of -1 repeats the marquee without end.
            titleView.setMarqueeRepeatLimit(-1);
            return true;
        }
        catch (NoSuchFieldException e)
        {
            e.printStackTrace();
        }
        catch (IllegalAccessException e)
        {
            e.printStackTrace();
        }
        catch (NullPointerException e)
        {
            e.printStackTrace();
        }
        return false;
    }

    public void selectTitle()
    {
        if (titleView != null) titleView.setSelected(true);
    }

    @Override
    public void setTitle(int resId)
    {
        if (!initialized)
        {
            initialized = initMarquee();
        }
        super.setTitle(resId);
        // This runs after super.setTitle so that the marquee starts on the new text.
        selectTitle();
    }

    @Override
    public void setTitle(CharSequence title)
    {
        if (!initialized)
        {
            initialized = initMarquee();
        }
        super.setTitle(title);
        selectTitle();
    }
}
