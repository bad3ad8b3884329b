/*
 * Builds, inside a Completable, the rectangles that highlight a search query on one page. The
 * page's word lines come from state.wordCache. On a miss, they are copied from the issue's
 * small-pages file into a temp file, parsed from XML, and cached even when empty. Each line whose
 * text contains a query term gets one rectangle per term occurrence per word box. The list is
 * stored in highlightCache under cacheKey before the emitter completes. Disposal is checked
 * between steps, and a disposed run returns without storing highlights or completing.
 */
package com.evsanor.pressreader.android.newspaperview;

import android.graphics.Rect;
import android.graphics.RectF;
import android.sax.Element;
import android.sax.RootElement;
import android.util.Xml;

import app.catalog4.ResultElementListener;

import com.evsanor.pressreader.android.core.StorageUtils;

import io.reactivex.rxjava3.core.CompletableEmitter;
import io.reactivex.rxjava3.core.CompletableOnSubscribe;

import files.FileUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;


import issue.layout.Page;
import issue.layout.TextLine;

import logging.Logger;

public final class WordHighlightLoader implements CompletableOnSubscribe {

    public final ViewStateHolder state;
    public final Page page;
    public final String query;
    public final String cacheKey;

    public WordHighlightLoader(ViewStateHolder state, Page page, String query, String cacheKey) {
        this.state = state;
        this.page = page;
        this.query = query;
        this.cacheKey = cacheKey;
    }

    @Override
    public final void subscribe(CompletableEmitter interrupter) {
        // The word cache is keyed by page number only, so parsed lines are reused across queries.
        String pageKey = "" + page.number;
        List<TextLine> localWords;
        synchronized (state.wordCache) {
            localWords = state.wordCache.get(pageKey);
        }

        if (interrupter.isDisposed()) return;

        if (localWords == null) {
            File wordsFile = page.issue.getSmallPagesFile();
            File targetWordsFile = new File(StorageUtils.getSubDirectory("temp/index_word_highlight"), String.format(Locale.US, "%s_p%s.words.xml", page.issue.getIssueId(), page.number));

            // The copy runs only when the source file exists and is non-empty and the target is
            // not already present; a copy failure is logged and the method continues with whatever
            // target file exists.
            if (wordsFile.exists() && wordsFile.length() != 0) {
                if (!targetWordsFile.exists()) {
                    try {
                        List<String> list = new ArrayList<>();
                        list.add(targetWordsFile.getName());
                        FileUtils.copyFiles(wordsFile, targetWordsFile.getParentFile(), list, interrupter);
                    } catch (Throwable t) {
                        Logger.logError(t);
                    }
                }
            }

            if (interrupter.isDisposed()) return;

            // A parse failure is logged and leaves the lines parsed before it. That partial or
            // empty list is still cached, so the file is not parsed again for this page while the
            // entry stays in the cache.
            localWords = new ArrayList<>();

            if (targetWordsFile.exists()) {
                InputStream is = null;
                try {
                    is = new BufferedInputStream(new FileInputStream(targetWordsFile));

                    // The expected structure is words > word > rect; WordRectParser attaches each
                    // rect to the most recent word line.
                    RootElement root = new RootElement("words");
                    Element word = root.getChild("word");
                    word.setStartElementListener(new ResultElementListener(localWords, 1));

                    Element rect = word.getChild("rect");
                    rect.setStartElementListener(new WordRectParser(localWords));

                    Xml.parse(is, Xml.Encoding.UTF_8, root.getContentHandler());

                } catch (Throwable t) {
                    Logger.logError(t);
                } finally {
                    FileUtils.close(is);
                }
            }

            synchronized (state.wordCache) {
                state.wordCache.put(pageKey, localWords);
            }
        }

        if (interrupter.isDisposed()) return;

        List<RectF> highlights = new ArrayList<>();

        for (TextLine word : localWords) {

            if (interrupter.isDisposed()) return;

            boolean hasWord = false;
            // A line qualifies if its lowercased text contains any lowercased term split on single
            // spaces. An empty term, from leading or doubled spaces, matches every line here, but
            // the loop below skips it.
            if (word.text != null && word.text.length() != 0 && !word.words.isEmpty()) {
                for (String w : query.toLowerCase().split(" ")) {
                    if (word.text.toLowerCase().contains(w)) {
                        hasWord = true;
                        break;
                    }
                }
            }

            if (hasWord) {
                List<RectF> rects = new ArrayList<>();

                for (String w : query.split(" ")) {
                    if (w.isEmpty()) continue;

                    // Widths are in TextLine.paint units; measuredWidth, set by WordRectParser,
                    // scales them to page units. For example, with measuredWidth 2, a match at
                    // paint offset 30 for a term 20 wide gives left = box.left + 60 and right =
                    // left + 40.
                    float pw = TextLine.paint.measureText(w);

                    // These breaks leave only the current term's loops; the checks on the outer
                    // loop and before storing end the run.
                    if (interrupter.isDisposed()) break;

                    int offset = 0;
                    int index;
                    while ((index = word.text.toLowerCase().indexOf(w.toLowerCase(), offset)) != -1) {
                        if (interrupter.isDisposed()) break;
                        float left = TextLine.paint.measureText(word.text, 0, index);

                        // Every box of the line gets a rectangle at the same horizontal offset,
                        // spanning that box's top and bottom.
                        for (Rect rect : (List<Rect>) word.words) {
                            RectF r = new RectF();
                            r.left = rect.left + left * word.measuredWidth;
                            r.top = rect.top;
                            r.right = r.left + pw * word.measuredWidth;
                            r.bottom = rect.bottom;
                            rects.add(r);
                        }

                        // Advancing by one also finds overlapping matches: "aa" in "aaa" matches
                        // at 0 and 1.
                        offset = index + 1;
                    }
                }
                highlights.addAll(rects);
            }
        }

        if (interrupter.isDisposed()) return;

        synchronized (state.highlightCache) {
            state.highlightCache.put(cacheKey, highlights);
        }
        // Completion comes only after the highlights are stored, so a subscriber can read
        // highlightCache when it is notified.
        interrupter.onComplete();
    }
}
