package androidapps.angel.narrate.narratelengyanjing.preferences;

import android.content.Context;

import androidapps.angel.narrate.narratelengyanjing.data.entities.Entity;
import androidapps.angel.narrate.narratelengyanjing.data.entities.TranslationEntity;
import androidapps.angel.narrate.narratelengyanjing.data.entities.VerseEntity;
import androidapps.angel.sutra.lengyanjing.R;

import e.g.h;
import e.j.b.l;
import e.j.b.p;
import e.j.c.j;
import e.j.c.k;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

/**
 * Loads ten scroll arrays keyed by chapter title. The TreeMap iterates in title sort order, not
 * resource order.
 */
public final class ChapterRepository {

	private final TreeMap<String, List<Entity>> chapters = new TreeMap<>();
	private final List<String> chapterTitles;
	private final ArrayList<List<String>> subChapters;
	// ------ Nested classes
	static final class NonBlankFilter extends k implements l<String, Boolean> {
		public static final NonBlankFilter INSTANCE = new NonBlankFilter();

		NonBlankFilter() {
			super(1);
		}

		@Override
		public Boolean c(String it) {
			return isNotBlank(it);
		}

		public final boolean isNotBlank(String it) {
			j.c(it, "it");
			// Keeps a piece only when its B-processed text is non-empty.
			return e.n.e_2.B(it).toString().length() > 0;
		}
	}

	static final class SentenceMapper extends k implements l<String, TranslationEntity> {
		public static final SentenceMapper INSTANCE = new SentenceMapper();

		SentenceMapper() {
			super(1);
		}

		@Override
		public TranslationEntity c(String str) {
			j.c(str, "str");
			String text;
			if (e.n.e_2.h((CharSequence) str, (CharSequence) "\u3010", false, 2, (Object) null)) {
				text = e.n.e_2.B(str).toString() + "\u3011";
			} else {
				text = e.n.e_2.B(str).toString() + "\u3002";
			}
			return new TranslationEntity(text);
		}
	}

	static final class NonBlankVerseFilter extends k implements l<String, Boolean> {
		public static final NonBlankVerseFilter INSTANCE = new NonBlankVerseFilter();

		NonBlankVerseFilter() {
			super(1);
		}

		@Override
		public Boolean c(String it) {
			return accepts(it);
		}

		public final boolean accepts(String it) {
			j.c(it, "it");
			return e.n.e_2.B(it).toString().length() > 0;
		}
	}

	static final class IndexedVerseMapper extends k implements p<Integer, String, VerseEntity> {
		public static final IndexedVerseMapper INSTANCE = new IndexedVerseMapper();

		IndexedVerseMapper() {
			super(2);
		}

		@Override
		public VerseEntity b(Integer idx, String str) {
			return toVerse(idx.intValue(), str);
		}

		public final VerseEntity toVerse(int idx, String str) {
			j.c(str, "str");
			// The flag passed to VerseEntity is true only when idx is 0.
			boolean empty = idx == 0;
			String text;
			if (e.n.e_2.h((CharSequence) str, (CharSequence) "\u3010", false, 2, (Object) null)) {
				text = e.n.e_2.B(str).toString() + "\u3011";
			} else {
				text = e.n.e_2.B(str).toString() + "\u3002";
			}
			return new VerseEntity(text, empty);
		}
	}
	// ------ End nested classes

	public ChapterRepository(Context context) {
		j.c(context, "context");
		// The chapter array needs at least ten entries, or get(9) below throws.
		String[] stringArray = context.getResources().getStringArray(R.array.chapter);
		j.b(stringArray, "context.resources.getStringArray(R.array.chapter)");
		chapterTitles = e.g.b_2.h(stringArray);
		// Entry i holds sub_chapter_(i+1) and lines up with chapterTitles index i.
		subChapters = new ArrayList<>(10);

		loadScroll(context, R.array.scroll_1, (String) chapterTitles.get(0));
		loadScroll(context, R.array.scroll_2, (String) chapterTitles.get(1));
		loadScroll(context, R.array.scroll_3, (String) chapterTitles.get(2));
		loadScroll(context, R.array.scroll_4, (String) chapterTitles.get(3));
		loadScroll(context, R.array.scroll_5, (String) chapterTitles.get(4));
		loadScroll(context, R.array.scroll_6, (String) chapterTitles.get(5));
		loadScroll(context, R.array.scroll_7, (String) chapterTitles.get(6));
		loadScroll(context, R.array.scroll_8, (String) chapterTitles.get(7));
		loadScroll(context, R.array.scroll_9, (String) chapterTitles.get(8));
		loadScroll(context, R.array.scroll_10, (String) chapterTitles.get(9));

		String[] stringArray2 = context.getResources().getStringArray(R.array.sub_chapter_1);
		j.b(stringArray2, "context.resources.getStr\u2026ay(R.array.sub_chapter_1)");
		subChapters.add(e.g.b_2.h(stringArray2));
		String[] stringArray3 = context.getResources().getStringArray(R.array.sub_chapter_2);
		j.b(stringArray3, "context.resources.getStr\u2026ay(R.array.sub_chapter_2)");
		subChapters.add(e.g.b_2.h(stringArray3));
		String[] stringArray4 = context.getResources().getStringArray(R.array.sub_chapter_3);
		j.b(stringArray4, "context.resources.getStr\u2026ay(R.array.sub_chapter_3)");
		subChapters.add(e.g.b_2.h(stringArray4));
		String[] stringArray5 = context.getResources().getStringArray(R.array.sub_chapter_4);
		j.b(stringArray5, "context.resources.getStr\u2026ay(R.array.sub_chapter_4)");
		subChapters.add(e.g.b_2.h(stringArray5));
		String[] stringArray6 = context.getResources().getStringArray(R.array.sub_chapter_5);
		j.b(stringArray6, "context.resources.getStr\u2026ay(R.array.sub_chapter_5)");
		subChapters.add(e.g.b_2.h(stringArray6));
		String[] stringArray7 = context.getResources().getStringArray(R.array.sub_chapter_6);
		j.b(stringArray7, "context.resources.getStr\u2026ay(R.array.sub_chapter_6)");
		subChapters.add(e.g.b_2.h(stringArray7));
		String[] stringArray8 = context.getResources().getStringArray(R.array.sub_chapter_7);
		j.b(stringArray8, "context.resources.getStr\u2026ay(R.array.sub_chapter_7)");
		subChapters.add(e.g.b_2.h(stringArray8));
		String[] stringArray9 = context.getResources().getStringArray(R.array.sub_chapter_8);
		j.b(stringArray9, "context.resources.getStr\u2026ay(R.array.sub_chapter_8)");
		subChapters.add(e.g.b_2.h(stringArray9));
		String[] stringArray10 = context.getResources().getStringArray(R.array.sub_chapter_9);
		j.b(stringArray10, "context.resources.getStr\u2026ay(R.array.sub_chapter_9)");
		subChapters.add(e.g.b_2.h(stringArray10));
		String[] stringArray11 = context.getResources().getStringArray(R.array.sub_chapter_10);
		j.b(stringArray11, "context.resources.getStr\u2026y(R.array.sub_chapter_10)");
		subChapters.add(e.g.b_2.h(stringArray11));
	}

	/**
	 * Splits each string of the scroll array into pieces and appends them, in order, to one
	 * section list for the chapter.
	 */
	private void loadScroll(Context context, int scrollNumber, String chapterTitle) {
		List<Entity> section = new ArrayList<>();

		String[] scrollArray = context.getResources().getStringArray(scrollNumber);
		j.b(scrollArray, "context.resources.getStringArray(scrollNumber)");
		for (String verse : scrollArray) {
			j.b(verse, "verse");
			// The replaced text is used only for the verse branch. Explanation strings are split
			// from the unmodified verse.
			String replaced = e.n.e_2.e(verse, "\u5408\u725b", "\ud851\ude56", false, 4, null);

			if (e.n.e_2.h((CharSequence) replaced, (CharSequence) "\u3010\u89e3\u3011", false, 2, (Object) null)) {
				// Explanations are split from the verse as read
				section.addAll(e.m.c_2.j(e.m.c_2.g(e.m.c_2.a(h.j(new e.n.d_2("[\u3002|\u3011]").a(verse, 0)),
						NonBlankFilter.INSTANCE), SentenceMapper.INSTANCE)));
			} else {
				e.m.c_2.i(e.m.c_2.h(e.m.c_2.a(h.j(new e.n.d_2("[\u3002|\u3011]").a(replaced, 0)),
						NonBlankVerseFilter.INSTANCE), IndexedVerseMapper.INSTANCE), section);
			}
		}

		// A repeated title replaces the earlier section.
		chapters.put(chapterTitle, section);
	}

	/**
	 * These getters return the internal collections themselves, so a caller's changes affect this
	 * repository.
	 */
	public final List<String> getChapterTitles() {
		return chapterTitles;
	}

	public final ArrayList<List<String>> getSubChapters() {
		return subChapters;
	}

	public final TreeMap<String, List<Entity>> getChapters() {
		return chapters;
	}
}
