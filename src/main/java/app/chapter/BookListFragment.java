/*
 * Shows a two-page flipper. Page 0 lists the books of the testament chosen by Bible's startBook,
 * and page 1 shows a grid of the selected book's chapter numbers. A book click logs a diagnostic
 * string and calls showBook, which loads the chapters and flips forward. A chapter click logs
 * again and asks the hosting MainActivity2 to show its chapter screen with bookNo and chNo.
 * pageDepth and selectedBook together record the current page: navigateBack flips back,
 * updateTitle sets the title bar from them, and after a view rebuild onViewCreated restores the
 * chapter page only if a book is still selected.
 */
package app.chapter;

import android.content.Context;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ViewFlipper;

import adapters.BookListAdapter;
import adapters.ChapterGridAdapter;
import app.core.Analytics;
import app.bible.Bible;
import app.bible.Book;
import com.google.android.gms.internal.ads.TestamentNames;
import com.zenlelor.android.BibleLib.view.Titlebar;
import com.zenlelor.android.BibleSR_ij.R;
import common.AppSettings;
import common.FlipAnimations;

import java.util.ArrayList;

public class BookListFragment extends BaseFlipFragment {
   /**
    * Set by the host. Clicks cast it to MainActivity2.ChapterSelectionHandler, so another
    * implementation would throw ClassCastException.
    */
   public ChapterSelectionListener listener;
   public ViewGroup rootLayout;
   public ListView bookList;
   public GridView chapterList;
   public Titlebar titlebar;
   /**
    * Book whose chapters are loaded. It is null on the book page, and showBook compares against it
    * to decide whether chapters need reloading.
    */
   public Book selectedBook = null;

   // Builds a diagnostic string describing the state of the clicked list and its adapter
   public static String buildClickLog(BookListFragment fragment, AdapterView parentView, int position, long id) {
      // parentState stays NULL only when parentView is null. A non-null parent always gives OK,
      // and a missing adapter sets both adapterState and adapterCount to NULL.
      String parentState = "NULL";
      String adapterState;
      String adapterCount;
      if (parentView != null) {
         Adapter adapter = parentView.getAdapter();
         adapterState = "OK";
         if (adapter != null) {
            StringBuilder countBuilder = new StringBuilder();
            countBuilder.append("");
            countBuilder.append(parentView.getAdapter().getCount());
            adapterCount = countBuilder.toString();
            parentState = "OK";
         } else {
            adapterCount = "NULL";
            parentState = "OK";
            adapterState = "NULL";
         }
      } else {
         adapterCount = "NULL";
         adapterState = "NULL";
      }

      // Reads the developer option, defaulting to 0 when absent. The fragment must be attached,
      // since getActivity() supplies the resolver. A result looks like
      // NAME;AFA:0;p:OK;a:OK;ac:39;lp:2;id:2, where NAME comes from TestamentNames.nameOf.
      int alwaysFinish = Settings.Global.getInt(fragment.getActivity().getContentResolver(), "always_finish_activities", 0);
      StringBuilder builder = new StringBuilder();
      builder.append(TestamentNames.nameOf(Bible.getInstance().startBook));
      builder.append(";AFA:");
      builder.append(alwaysFinish);
      builder.append(";p:");
      builder.append(parentState);
      builder.append(";a:");
      builder.append(adapterState);
      builder.append(";ac:");
      builder.append(adapterCount);
      builder.append(";lp:");
      builder.append(position);
      builder.append(";id:");
      builder.append(id);
      return builder.toString();
   }

   @Override
   public final void navigateBack(boolean refreshTitle) {
      this.viewFlipper.setInAnimation(FlipAnimations.backIn);
      this.viewFlipper.setOutAnimation(FlipAnimations.backOut);
      // From depth 1 this shows child 0. Reaching depth 0 clears selectedBook below, so tapping
      // the same book again reloads its chapters in showBook.
      int depth = this.pageDepth - 1;
      this.pageDepth = depth;
      this.viewFlipper.setDisplayedChild(depth);
      if (refreshTitle) {
         this.updateTitle();
      }

      if (this.pageDepth == 0) {
         this.selectedBook = null;
      }

   }

   @Override
   public final void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
   }

   @Override
   public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      return inflater.inflate(R.layout.frg_book_list, null);
   }

   @Override
   public final void onViewCreated(View view, Bundle savedInstanceState) {
      this.rootView = view;
      super.onCreate(savedInstanceState);
      this.viewFlipper = (ViewFlipper)this.findViewById(R.id.flipper);
      if (Bible.getInstance().fontEnabled) {
         AppSettings.loadFont();
      }

      if (Bible.getInstance().italicFontEnabled) {
         AppSettings.loadItalicFont();
      }

      this.rootLayout = (ViewGroup)this.findViewById(R.id.root);
      int colorRes;
      // Contrast 0 gives a white background; any other value gives black.
      if (AppSettings.contrast == 0) {
         colorRes = R.color.white;
      } else {
         colorRes = R.color.black;
      }

      this.rootLayout.setBackgroundColor(this.getResources().getColor(colorRes));
      this.titlebar = (Titlebar)this.findViewById(R.id.titlebar);
      this.bookList = (ListView)this.findViewById(R.id.bookList);
      this.chapterList = (GridView)this.findViewById(R.id.chList);
      this.bookList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
         @Override
         public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
            BookListFragment fragment = BookListFragment.this;
            String log = BookListFragment.buildClickLog(fragment, parent, position, id);
            Analytics.getInstance().analytics.logEventParam(log, "show_chapters", "data");
            // The book is looked up by the row id cast to int, not by position, so the adapter's
            // ids must match item indices.
            fragment.showBook((Book)parent.getAdapter().getItem((int)id), false);
         }
      });
      this.chapterList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
         @Override
         public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
            String log = BookListFragment.buildClickLog(BookListFragment.this, parent, position, id);
            StringBuilder builder = new StringBuilder();
            builder.append(log);
            builder.append(";cb:");
            BookListFragment fragment = BookListFragment.this;
            Book selected = fragment.selectedBook;
            // The log records NULL rather than failing when no book is selected.
            Object bookNumber = selected == null ? "NULL" : Integer.valueOf(selected.number);
            builder.append(bookNumber);
            Analytics.getInstance().analytics.logEventParam(builder.toString(), "open_chapter", "data");
            // The grid holds Integer chapter numbers starting at 1, so this value is the chapter
            // itself, not its index.
            Integer chapter = (Integer)parent.getAdapter().getItem((int)id);
            ChapterSelectionListener selectionListener = fragment.listener;
            if (selectionListener != null) {
               int bookNo = fragment.selectedBook.number;
               int chapterNo = chapter;
               MainActivity2.ChapterSelectionHandler handler = (MainActivity2.ChapterSelectionHandler)selectionListener;
               // Open the chosen chapter in the hosting activity
               Bundle args = new Bundle();
               args.putInt("bookNo", bookNo);
               args.putInt("chNo", chapterNo);
               MainActivity2 activity = handler.activity;
               ChapterFragment chapterScreen;
               // The chapter screen is obtained under the activity's lock, then shown outside it
               // with the book and chapter numbers as arguments.
               synchronized (activity) {
                  chapterScreen = activity.ensureChapterScreen(null);
               }

               activity.showScreenAnimated(chapterScreen, args, null);
            }

         }
      });
      ((ImageView)this.findViewById(R.id.nav_bookmark_list)).setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View clicked) {
            ChapterSelectionListener selectionListener = BookListFragment.this.listener;
            if (selectionListener != null) {
               MainActivity2 activity = ((MainActivity2.ChapterSelectionHandler)selectionListener).activity;
               MarkersListFragment bookmarkScreen;
               // The bookmarks screen is obtained under the same activity lock and shown through
               // showScreen rather than showScreenAnimated.
               synchronized (activity) {
                  bookmarkScreen = activity.ensureBookmarkScreen(null);
               }

               activity.showScreen(bookmarkScreen);
            }

         }
      });
      this.loadBookList();
      int depth = this.pageDepth;
      // A recreated view keeps pageDepth. With no selected book it falls back to the book page;
      // otherwise it redisplays that page and reloads the chapters.
      if (depth != 0) {
         if (this.selectedBook == null) {
            this.pageDepth = 0;
         } else {
            this.viewFlipper.setDisplayedChild(depth);
            this.loadChapters(this.selectedBook);
         }
      }

   }

   public final void loadBookList() {
      ListView list = this.bookList;
      Context context = this.requireContext();
      Bible bible = Bible.getInstance();
      ArrayList books;
      // startBook 1 selects the Old Testament list; any other value selects the New Testament
      // list.
      if (bible.startBook == 1) {
         books = bible.oldTestamentBooks;
      } else {
         books = bible.newTestamentBooks;
      }

      list.setAdapter(new BookListAdapter(context, books));
      this.updateTitle();
   }

   public final void showBook(Book book, boolean keepPage) {
      // Chapters reload when the book changes or keepPage forces it. For example, tapping the
      // selected book again with keepPage false skips the reload but still flips to page 1.
      if (this.selectedBook != book || keepPage) {
         this.selectedBook = book;
         this.loadChapters(book);
      }

      // keepPage true leaves the displayed page, depth and title untouched.
      if (!keepPage) {
         this.pageDepth = 1;
         this.viewFlipper.setInAnimation(FlipAnimations.nextIn);
         this.viewFlipper.setOutAnimation(FlipAnimations.nextOut);
         this.viewFlipper.setDisplayedChild(1);
         this.updateTitle();
      }

   }

   public final void loadChapters(Book book) {
      ArrayList chapters = new ArrayList();
      // Numbers run from 1 to chapterCount inclusive: a count of 3 gives 1, 2, 3, and a count of 0
      // gives an empty grid.
      for (int i = 1; i <= book.chapterCount; i++) {
         chapters.add(Integer.valueOf(i));
      }

      this.chapterList.setAdapter(new ChapterGridAdapter(this.requireContext(), chapters));
   }

   public final void updateTitle() {
      Titlebar bar;
      String text;
      // Above depth 0 the title is the selected book's text, so selectedBook must be set whenever
      // pageDepth is not 0.
      if (this.pageDepth == 0) {
         bar = this.titlebar;
         int titleRes;
         if (Bible.getInstance().startBook == 1) {
            titleRes = R.string.str_ot;
         } else {
            titleRes = R.string.str_nt;
         }

         text = this.getString(titleRes);
      } else {
         bar = this.titlebar;
         text = this.selectedBook.text;
      }

      bar.setText(text);
   }

   @Override
   public final int getPageType() {
      return 1;
   }

   @Override
   public final String getTitle() {
      return this.requireContext().getResources().getString(R.string.first_screen_title);
   }

   @Override
   public final ViewGroup marginViewGroup() {
      return null;
   }

   /**
    * Declares no methods; callers reach the activity by casting to
    * MainActivity2.ChapterSelectionHandler.
    */
   public interface ChapterSelectionListener {
   }
}
