/*
 * Runs a page-by-page text search over a PDF view. findNext and findPrevious match the current
 * page's text against a regular expression, step through its hits, and when a page has no more
 * hits move to the adjacent page, wrapping at either end. Pages already visited are tracked until
 * every page has been searched; then a toast reports the outcome and the state is cleared. A
 * progress dialog is shown while moving between pages and is dismissed through a Handler, and
 * cancelling it flags the controller so that the next call resets.
 */
package com.pelveno.core;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.widget.Toast;

import com.b.a.a.error.PageController;
import com.pelveno.core.model.search.SearchResult;

import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class SearchController
{
	/**
	 * SearchResult objects for the page last searched, or null when none are loaded.
	 */
	Vector results;
	/**
	 * -1 means the current page has not been searched yet; otherwise this is the index of the hit
	 * being shown.
	 */
	public int resultIndex;
	public String searchText;
	int searchPage;
	public boolean searching;
	public boolean cancelled;
	public boolean pendingReset;
	int direction;
	com.b.a.print.PdfView view;
	/**
	 * Hits summed over every page searched with the current text; if it is zero when the search
	 * finishes, the no-matches message is shown.
	 */
	private int totalMatches;
	private Handler dismissHandler;
	/**
	 * One flag per page, indexed by page number minus 1.
	 */
	private boolean[] pageSearched;
	public ProgressDialog progressDialog;
	
	/**
	 * Returns the number of regex matches on the render state's page and stores them in results.
	 * Null or empty text returns 0 and leaves results unchanged, and a page without a layout sets
	 * results to null. The character range of each match is mapped to glyph regions.
	 */
	public final int findMatches(String __searchString_)
	{
		if (__searchString_ != null && __searchString_.length() > 0)
		{
			com.b.a.print.DocumentState state = this.view.getRenderState();
			this.searchText = __searchString_;
			this.searchPage = state.page;
			PageController pageController = state.controller;
			boolean _fullSearch_ = state.flag;
			int page = state.page;
			
			PageLayout layout = pageController.pageStore.getLayout(page, false);
			
			if (layout != null)
			{
				results = new Vector();
				
				String _searchString_ = __searchString_;
				Pattern p = Pattern.compile(_searchString_, 18);
				
				Matcher matcher = p.matcher(layout.getText());
				while (matcher.find())
				{
					Vector hits = PageLayout.findRegions(layout.getGlyphs(), (int)matcher.start(), matcher.end(), _fullSearch_);
					results.add(new SearchResult(hits, 2));
				}
			}
			else
			{
				results = null;
			}
			
			if (results != null)
			{
				return results.size();
			}
		}
		
		return 0;
	}
	
	/**
	 * When show is true, creates the dismiss handler and the dialog if they are missing. When it
	 * is false, asks the handler to dismiss the dialog and then drops the handler, so hiding twice
	 * sends only one message.
	 */
	public final void showProgress(String __hintText_, boolean _show_)
	{
		if (_show_)
		{
			if (this.dismissHandler == null)
			{
				this.dismissHandler = new ProgressHandler(this);
			}
			if (this.progressDialog == null)
			{
				Context context = this.view.getContext();
				Resources res = context.getResources();
				String message = res.getString(ResourceIds.getStringId("pdflib_searching"));
				
				if (message != null)
				{
					// Replace every "%1" placeholder with the search text
					String token = "%1";
					int tokenLength = token.length();
					StringBuffer buf = new StringBuffer();
					int tokPos = 0;
					while (true)
					{
						int pos = message.indexOf(token, tokPos);
						if (pos == -1) 
						{
							break;
						}						
						
						buf.append(message.substring(tokPos, pos));
						buf.append(__hintText_);
						tokPos = pos + tokenLength;
					}
					// A message "Searching for %1" with hint "cat" becomes "Searching for cat";
					// the text after the last %1 is appended here.
					message = buf.append(message.substring(tokPos)).toString();
				}
				else
				{
					message = "";
				}
				
				// The dialog is indeterminate and cancelable, and its cancel listener marks this
				// search as cancelled.
				this.progressDialog = ProgressDialog.show(context, null, message, true, true, new SearchCancelListener(this));
				this.progressDialog.setCanceledOnTouchOutside(false);
			}
		}
		else if (this.dismissHandler != null)
		{
			// Dismissal goes through the handler's message queue rather than calling dismiss
			// directly.
			this.dismissHandler.sendEmptyMessage(0);
			this.dismissHandler = null;
		}
	}
	
	/**
	 * Marks the current page as searched, then either ends the search when no page is left or
	 * opens the next page in the given direction. Direction 1 moves forward and wraps from the
	 * last page to page 1, so on 10 pages, forward from page 10 goes to page 1; any other value
	 * moves back and wraps from page 1 to the last page.
	 */
	private void advanceSearch(String text, int direction2)
	{
		int ndx;
        this.direction = direction2;
        int page = this.view.getPageNum();
        this.pageSearched[page - 1] = true;
        boolean finished = true;
        for (ndx = this.pageSearched.length - 1; ndx >= 0; ndx--)
        {
            if (!this.pageSearched[ndx])
            {
                finished = false;
                break;
            }
        }
        if (finished)
        {
            Toast msg = Toast.makeText(this.view.getContext(), this.totalMatches == 0 ? ResourceIds.getStringId("pdflib_search_no_matches") : ResourceIds.getStringId("pdflib_search_complete"), 0);
            msg.setGravity(17, 0, 0);
            msg.show();
            clearResults();
            this.searchText = null;
            showProgress(null, false);
            this.view.goToPage(page, null, false, true);
            return;
        }
        int pages = this.view.getNumPages();
        if (this.direction == 1)
        {
            if (page < pages)
            {
                ndx = page + 1;
            }
            else
            {
                ndx = 1;
            }
        }
        else if (page > 1)
        {
            ndx = page - 1;
        }
        else
        {
            ndx = pages;
        }
        clearResults();
        this.view.goToPage(ndx, null, true, false);
        showProgress(text, true);
    }
	
	private void clearResults()
    {
        this.resultIndex = -1;
        this.results = null;
    }
	
	/**
	 * Resets and returns false when the dialog was cancelled. New text, compared ignoring case,
	 * restarts page tracking and the match total; the same text keeps them so the search continues
	 * across pages.
	 */
	private boolean prepareSearch(String text)
    {
        if (this.cancelled)
        {
            reset();
            return false;
        }
        if (this.pendingReset)
        {
            clearResults();
            this.pendingReset = false;
        }
        this.searching = true;
        if (this.searchText == null || !this.searchText.equalsIgnoreCase(text))
        {
            this.resultIndex = -1;
            this.pageSearched = new boolean[this.view.getNumPages()];
            this.totalMatches = 0;
        }
        return true;
    }
	
	public final int getResultCount()
    {
        return this.results != null ? this.results.size() : 0;
    }
	
	/**
	 * results must be non-null; an out-of-range index returns null.
	 */
	public final SearchResult getResult(int index)
    {
        if (index >= 0 && index < this.results.size())
        {
            return (SearchResult)this.results.elementAt(index);
        }
        return null;
    }
	
	public final void reset()
    {
        showProgress(null, false);
        this.searchText = null;
        this.searching = false;
        this.cancelled = false;
        this.pendingReset = false;
        clearResults();
    }
	
	/**
	 * With no hits loaded, searches the current page and shows its first hit, or moves on when
	 * there are none. Otherwise steps to the next hit, and after the last hit moves to the next
	 * page.
	 */
	public final void findNext(String text)
    {
        if (prepareSearch(text))
        {
            if (this.resultIndex == -1)
            {
                int count = findMatches(text);
                if (count > 0)
                {
                    this.resultIndex = 0;
                    totalMatches += count;
                    this.view.scrollToSelection(getResult(this.resultIndex));
                    showProgress(null, false);
                    return;
                }
                advanceSearch(text, 1);
            }
            else if (this.resultIndex < this.results.size() - 1)
            {
                this.resultIndex++;
                this.view.scrollToSelection(getResult(this.resultIndex));
            }
            else
            {
                advanceSearch(text, 1);
            }
        }
    }
	
	/**
	 * Mirror of findNext: a freshly searched page starts at its last hit, and pages are visited
	 * backwards.
	 */
	public final void findPrevious(String text)
    {
        if (prepareSearch(text))
        {
            int count;
            if (this.resultIndex == -1)
            {
                count = findMatches(text);
                if (count > 0)
                {
                    this.resultIndex = count - 1;
                    this.totalMatches = count + totalMatches;
                    this.view.scrollToSelection(getResult(this.resultIndex));
                    showProgress(null, false);
                    return;
                }
                advanceSearch(text, 2);
            }
            else if (this.resultIndex > 0)
            {
                this.resultIndex--;
                this.view.scrollToSelection(getResult(this.resultIndex));
            }
            else
            {
                advanceSearch(text, 2);
            }
        }
    }
}
