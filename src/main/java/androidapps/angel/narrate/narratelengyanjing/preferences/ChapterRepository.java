package androidapps.angel.narrate.narratelengyanjing.preferences;

import android.content.Context;

import androidapps.angel.narrate.narratelengyanjing.data.entities.Entity;
import androidapps.angel.narrate.narratelengyanjing.data.entities.TranslationEntity;
import androidapps.angel.narrate.narratelengyanjing.data.entities.VerseEntity;
import androidapps.angel.sutra.lengyanjing.R;

import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.sequences.SequencesKt;
import kotlin.text.Regex;
import kotlin.text.StringsKt;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

public final class ChapterRepository {

	/**
	 * Keyed by chapter title, so iteration follows the titles' string order rather than the order
	 * the scrolls were loaded, and a repeated title would make the later scroll replace the
	 * earlier one.
	 */
	private final TreeMap<String, List<Entity>> chapters = new TreeMap<>();
	/**
	 * Index i supplies the key for scroll i+1, so the resource array needs at least ten entries
	 * for the constructor's get calls.
	 */
	private final List<String> chapterTitles;
	/**
	 * One list per scroll, added in scroll order, so index i lines up with index i of
	 * chapterTitles.
	 */
	private final ArrayList<List<String>> subChapters;
	// ------ Nested classes
	static final class NonBlankFilter extends Lambda<Boolean> implements Function1<String, Boolean> {
		/**
		 * Stateless shared instance passed to the sequence filter in the explanation branch of
		 * loadScroll.
		 */
		public static final NonBlankFilter INSTANCE = new NonBlankFilter();

		NonBlankFilter() {
			super(1);
		}

		@Override
		public Boolean invoke(String it) {
			return isNotBlank(it);
		}

		public final boolean isNotBlank(String it) {
			Intrinsics.checkParameterIsNotNull(it, "it");
			// Keeps a piece only when its trimmed text is non-empty.
			return StringsKt.trim(it).toString().length() > 0;
		}
	}

	static final class SentenceMapper extends Lambda<TranslationEntity> implements Function1<String, TranslationEntity> {
		public static final SentenceMapper INSTANCE = new SentenceMapper();

		SentenceMapper() {
			super(1);
		}

		@Override
		public TranslationEntity invoke(String str) {
			Intrinsics.checkParameterIsNotNull(str, "str");
			String text;
			if (StringsKt.contains(str, "\u3010", false)) {
				text = StringsKt.trim(str).toString() + "\u3011";
			} else {
				text = StringsKt.trim(str).toString() + "\u3002";
			}
			return new TranslationEntity(text);
		}
	}

	/**
	 * Same blank test as NonBlankFilter, used in the verse branch.
	 */
	static final class NonBlankVerseFilter extends Lambda<Boolean> implements Function1<String, Boolean> {
		public static final NonBlankVerseFilter INSTANCE = new NonBlankVerseFilter();

		NonBlankVerseFilter() {
			super(1);
		}

		@Override
		public Boolean invoke(String it) {
			return accepts(it);
		}

		public final boolean accepts(String it) {
			Intrinsics.checkParameterIsNotNull(it, "it");
			return StringsKt.trim(it).toString().length() > 0;
		}
	}

	/**
	 * Two-argument mapper for mapIndexed; the index counts only pieces that passed the blank
	 * filter within one source string.
	 */
	static final class IndexedVerseMapper extends Lambda<VerseEntity> implements Function2<Integer, String, VerseEntity> {
		public static final IndexedVerseMapper INSTANCE = new IndexedVerseMapper();

		IndexedVerseMapper() {
			super(2);
		}

		@Override
		public VerseEntity invoke(Integer idx, String str) {
			return toVerse(idx.intValue(), str);
		}

		/**
		 * The second VerseEntity argument is true only at index 0, so only the first kept piece of
		 * each resource string is flagged; terminators are re-added as in SentenceMapper.
		 */
		public final VerseEntity toVerse(int idx, String str) {
			Intrinsics.checkParameterIsNotNull(str, "str");
			boolean empty = idx == 0;
			String text;
			if (StringsKt.contains(str, "\u3010", false)) {
				text = StringsKt.trim(str).toString() + "\u3011";
			} else {
				text = StringsKt.trim(str).toString() + "\u3002";
			}
			return new VerseEntity(text, empty);
		}
	}
	// ------ End nested classes

	public ChapterRepository(Context context) {
		// Titles must be read before the loadScroll calls, which look them up by index, and the
		// sub-chapter lists are added afterwards in the same scroll order.
		Intrinsics.checkParameterIsNotNull(context, "context");
		String[] stringArray = context.getResources().getStringArray(R.array.chapter);
		Intrinsics.checkExpressionValueIsNotNull(stringArray, "context.resources.getStringArray(R.array.chapter)");
		chapterTitles = ArraysKt.toList(stringArray);
		// Initial capacity matches the ten sub-chapter lists added below.
		subChapters = new ArrayList<>(10);

		loadScroll(context, R.array.scroll_1, chapterTitles.get(0));
		loadScroll(context, R.array.scroll_2, chapterTitles.get(1));
		loadScroll(context, R.array.scroll_3, chapterTitles.get(2));
		loadScroll(context, R.array.scroll_4, chapterTitles.get(3));
		loadScroll(context, R.array.scroll_5, chapterTitles.get(4));
		loadScroll(context, R.array.scroll_6, chapterTitles.get(5));
		loadScroll(context, R.array.scroll_7, chapterTitles.get(6));
		loadScroll(context, R.array.scroll_8, chapterTitles.get(7));
		loadScroll(context, R.array.scroll_9, chapterTitles.get(8));
		loadScroll(context, R.array.scroll_10, chapterTitles.get(9));

		String[] stringArray2 = context.getResources().getStringArray(R.array.sub_chapter_1);
		Intrinsics.checkExpressionValueIsNotNull(stringArray2, "context.resources.getStr\u2026ay(R.array.sub_chapter_1)");
		subChapters.add(ArraysKt.toList(stringArray2));
		String[] stringArray3 = context.getResources().getStringArray(R.array.sub_chapter_2);
		Intrinsics.checkExpressionValueIsNotNull(stringArray3, "context.resources.getStr\u2026ay(R.array.sub_chapter_2)");
		subChapters.add(ArraysKt.toList(stringArray3));
		String[] stringArray4 = context.getResources().getStringArray(R.array.sub_chapter_3);
		Intrinsics.checkExpressionValueIsNotNull(stringArray4, "context.resources.getStr\u2026ay(R.array.sub_chapter_3)");
		subChapters.add(ArraysKt.toList(stringArray4));
		String[] stringArray5 = context.getResources().getStringArray(R.array.sub_chapter_4);
		Intrinsics.checkExpressionValueIsNotNull(stringArray5, "context.resources.getStr\u2026ay(R.array.sub_chapter_4)");
		subChapters.add(ArraysKt.toList(stringArray5));
		String[] stringArray6 = context.getResources().getStringArray(R.array.sub_chapter_5);
		Intrinsics.checkExpressionValueIsNotNull(stringArray6, "context.resources.getStr\u2026ay(R.array.sub_chapter_5)");
		subChapters.add(ArraysKt.toList(stringArray6));
		String[] stringArray7 = context.getResources().getStringArray(R.array.sub_chapter_6);
		Intrinsics.checkExpressionValueIsNotNull(stringArray7, "context.resources.getStr\u2026ay(R.array.sub_chapter_6)");
		subChapters.add(ArraysKt.toList(stringArray7));
		String[] stringArray8 = context.getResources().getStringArray(R.array.sub_chapter_7);
		Intrinsics.checkExpressionValueIsNotNull(stringArray8, "context.resources.getStr\u2026ay(R.array.sub_chapter_7)");
		subChapters.add(ArraysKt.toList(stringArray8));
		String[] stringArray9 = context.getResources().getStringArray(R.array.sub_chapter_8);
		Intrinsics.checkExpressionValueIsNotNull(stringArray9, "context.resources.getStr\u2026ay(R.array.sub_chapter_8)");
		subChapters.add(ArraysKt.toList(stringArray9));
		String[] stringArray10 = context.getResources().getStringArray(R.array.sub_chapter_9);
		Intrinsics.checkExpressionValueIsNotNull(stringArray10, "context.resources.getStr\u2026ay(R.array.sub_chapter_9)");
		subChapters.add(ArraysKt.toList(stringArray10));
		String[] stringArray11 = context.getResources().getStringArray(R.array.sub_chapter_10);
		Intrinsics.checkExpressionValueIsNotNull(stringArray11, "context.resources.getStr\u2026y(R.array.sub_chapter_10)");
		subChapters.add(ArraysKt.toList(stringArray11));
	}

	/**
	 * Builds one chapter's entity list from a resource array and stores it under chapterTitle,
	 * replacing any list already held for that key; strings are handled in array order and their
	 * pieces appended in order.
	 */
	private void loadScroll(Context context, int scrollNumber, String chapterTitle) {
		List<Entity> section = new ArrayList<>();

		String[] scrollArray = context.getResources().getStringArray(scrollNumber);
		Intrinsics.checkExpressionValueIsNotNull(scrollArray, "context.resources.getStringArray(scrollNumber)");
		for (String verse : scrollArray) {
			Intrinsics.checkExpressionValueIsNotNull(verse, "verse");
			// The substituted text feeds the marker test and the verse split below.
			String replaced = StringsKt.replace(verse, "\u5408\u725b", "\ud851\ude56", false);

			if (StringsKt.contains(replaced, "\u3010\u89e3\u3011", false)) {
				// Explanations are split from the verse as read
				section.addAll(SequencesKt.toList(SequencesKt.map(SequencesKt.filter(CollectionsKt.asSequence(new Regex("[\u3002|\u3011]").split(verse, 0)),
						NonBlankFilter.INSTANCE), SentenceMapper.INSTANCE)));
			} else {
				SequencesKt.toCollection(SequencesKt.mapIndexed(SequencesKt.filter(CollectionsKt.asSequence(new Regex("[\u3002|\u3011]").split(replaced, 0)),
						NonBlankVerseFilter.INSTANCE), IndexedVerseMapper.INSTANCE), section);
			}
		}

		// An array with no non-blank text still stores an empty list under its title.
		chapters.put(chapterTitle, section);
	}

	public final List<String> getChapterTitles() {
		// Returns the field itself, so a change made by one caller is seen by all others.
		return chapterTitles;
	}

	public final ArrayList<List<String>> getSubChapters() {
		return subChapters;
	}

	/**
	 * Also the live map; callers can add or replace chapters in it.
	 */
	public final TreeMap<String, List<Entity>> getChapters() {
		return chapters;
	}
}
