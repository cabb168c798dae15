/*
 * Checks the data library end to end inside Robolectric: AutoDBOperator through a bean and a DAO
 * that follow its calling contract, DBOperator with plain SQL and map rows, JSONCache and
 * FileCache against StubServer, and a download that is unzipped in place. The class extends
 * AppTestCase, whose @Before starts and resets StubServer, so each test first puts in the server
 * data it reads. Beans double as conditions: a Note's null fields are left out of its column list,
 * so Note("b", null) stands for title = b. The refusal cases check the return values and
 * exceptions the libraries give, and that the database still works afterwards.
 */
package com.dralelio.frame;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dralelio.frame.autodb.AutoDBOperator;
import com.dralelio.frame.autodb.DBException;
import com.dralelio.frame.autodb.NotNullColumnBean;
import com.dralelio.frame.cache.FileCache;
import com.dralelio.frame.cache.JSONCache;
import com.dralelio.frame.db.DBOperator;
import com.dralelio.frame.download.DownloadUtil;
import com.dralelio.frame.download.HttpFileUtils;
import com.dralelio.sharepictures.AppTestCase;
import com.dralelio.stubserver.StubServer;

/** Library jobs L1 autodb, L2 db, L3 cache, L4 download + unzip. */
public class LibraryDataTest extends AppTestCase {

	/**
	 * Base address of served files: an entry put in StubServer.files under "nd/name" is fetched as
	 * FILES + "name".
	 */
	private static final String FILES = "http://api.photoshare.example/v1/nd/";

	/**
	 * Robolectric's application context, passed to each library call that needs a Context.
	 */
	private final Context ctx = RuntimeEnvironment.getApplication();

	/** A caller's bean, by the autodb contract. */
	public static class Note {
		String title, body;

		Note(String title, String body) {
			this.title = title;
			this.body = body;
		}

		public String showTableName() {
			return "note";
		}

		public List makeNotNullColumnList() {
			List<NotNullColumnBean> list = new ArrayList<>();
			// Each pair is a column name and its value; only non-null values become
			// NotNullColumnBeans, so Note(null, "22") yields just body = 22 and Note(null, null)
			// yields an empty list.
			for (String[] c : new String[][] { { "title", title }, { "body", body } }) {
				if (c[1] != null) {
					NotNullColumnBean b = new NotNullColumnBean();
					b.setColumnName(c[0]);
					b.setObj(c[1]);
					list.add(b);
				}
			}
			return list;
		}

		/**
		 * Consumes the cursor from its current position to the end and maps each row to
		 * "title:body"; a null column shows as "null" through string concatenation.
		 */
		public List generateBeanList(Cursor c) {
			List<String> rows = new ArrayList<>();
			while (c.moveToNext())
				rows.add(c.getString(c.getColumnIndex("title")) + ":" + c.getString(c.getColumnIndex("body")));
			return rows;
		}
	}

	/**
	 * Its table does not exist, so writing a Stray fails; the refusal test puts one after a valid
	 * Note to make a batch fail part-way.
	 */
	public static class Stray extends Note {
		public Stray() {
			super("x", "y");
		}

		@Override
		public String showTableName() {
			return "no_such_table";
		}
	}

	/** A caller's DAO: its table made on creation, a page read with getPageSql. */
	static class NoteDao extends AutoDBOperator {
		NoteDao(Context context) {
			super(context);
		}

		@Override
		public void onCreate(SQLiteDatabase database) {
			super.onCreate(database);
			// _id AUTOINCREMENT numbers the rows 1, 2, 3 in insert order, which the returned id
			// and the paging checks depend on.
			db.execSQL("CREATE TABLE note (_id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, body TEXT)");
		}

		List<String> page(int pageNum, int pageSize) {
			List lst = new ArrayList();
			// getPageSql adds its bind values to lst, which getStringArray then turns into the
			// query's arguments.
			String sql = getPageSql("SELECT title FROM note ORDER BY _id", lst, pageNum, pageSize);
			// The database is opened just before the query and closed in finally, so it is closed
			// even when the query throws.
			openDatabase();
			List<String> rows = new ArrayList<>();
			try (Cursor c = db.rawQuery(sql, getStringArray(lst))) {
				while (c.moveToNext())
					rows.add(c.getString(0));
			} finally {
				close();
			}
			return rows;
		}
	}

	@Test
	public void autodbSavesUpdatesDeletesAndReadsBeansBack() throws Exception {
		NoteDao dao = new NoteDao(ctx);
		// One bean saved returns 1, and a list of beans also returns 1 for the whole batch rather
		// than a row count.
		assertEquals(1, dao.save(new Note("a", "1")));
		assertEquals(1, dao.save(Arrays.asList(new Note("b", "2"), new Note("c", "3"))));
		// Rows a, b and c took ids 1 to 3, so d gets id 4.
		assertEquals(4, dao.saveWithReturnId(new Note("d", "4")));
		// Sets body to 22 on rows whose title is b: the first bean gives the new values, the
		// second the condition.
		dao.update(new Note(null, "22"), new Note("b", null));
		// Title c exists, so its body becomes 33; title e does not, so the next call inserts e:5.
		dao.insertOrUpdateObj(new Note("c", "33"), new Note("c", null));
		dao.insertOrUpdateObj(new Note("e", "5"), new Note("e", null));
		dao.delete(new Note("a", null));

		// After a is deleted, the four rows left in id order.
		assertEquals(Arrays.asList("b:22", "c:33", "d:4", "e:5"), dao.query(new Note(null, null), "ORDER BY _id"));
		assertEquals(Arrays.asList("d:4"), dao.query(new Note("d", null), ""));
		// a page of 2 reads one row more, telling the caller a next page exists
		assertEquals(Arrays.asList("b", "c", "d"), dao.page(1, 2));
		// Page 2 of size 2 starts after the first two rows, at d; it asks for three rows but only
		// d and e remain.
		assertEquals(Arrays.asList("d", "e"), dao.page(2, 2));
		// the file is the one config.properties names
		assertTrue(ctx.getDatabasePath("sharepictures.db").exists());
	}

	@Test
	public void autodbRefusalsAndRollback() throws Exception {
		NoteDao dao = new NoteDao(ctx);
		Object stray = new Stray();
		try {
			// The Note would be written before the Stray fails; the empty query at the end shows
			// the whole batch was undone.
			dao.save(Arrays.asList(new Note("kept?", "1"), stray));
			fail("a failing batch must throw");
		} catch (DBException expected) {
		}
		// An all-null bean has no columns to write, so nothing is written and 0 comes back.
		assertEquals(0, dao.insertOrUpdateObj(new Note(null, null), new Note("z", null)));
		// An empty condition list touches no rows and returns 0.
		assertEquals(0, dao.update(Arrays.asList(new Note("p", null)), new ArrayList()));
		// Deleting a bean whose table is missing returns 0 instead of throwing, unlike a failing
		// save.
		assertEquals(0, dao.delete(Arrays.asList(stray)));
		try {
			// Both rows use _id 1, so the second insert breaks the primary key and the whole batch
			// throws DBException.
			dao.updateList("INSERT INTO note (_id, title) VALUES (?,?)",
					Arrays.asList(new Object[] { 1, "a" }, new Object[] { 1, "b" }));
			fail("a failing batch must throw");
		} catch (DBException expected) {
		}
		// the batch was rolled back and the refusals wrote nothing
		assertEquals(new ArrayList<>(), dao.query(new Note(null, null), ""));
	}

	@Test
	public void plainSqlWithMapRows() {
		DBOperator op = new DBOperator(ctx);
		// update also runs statements that return no rows, such as CREATE TABLE, and answers true
		// on success.
		assertTrue(op.update("CREATE TABLE city (name TEXT, pop INTEGER)"));
		assertTrue(op.insertList("INSERT INTO city VALUES (?,?)",
				Arrays.asList(new Object[] { "A", 1 }, new Object[] { "B", 2 })));
		assertTrue(op.insertobj("INSERT INTO city VALUES (?,?)", new Object[] { "C", 3 }));
		// A single bind value may be passed bare instead of inside an Object array.
		assertTrue(op.insertobj("INSERT INTO city (name) VALUES (?)", "D"));
		assertTrue(op.update("UPDATE city SET pop = ? WHERE name = ?", 20, "B"));
		assertTrue(op.delete("DELETE FROM city WHERE name = ?", "A"));
		// Rows come back as maps from column name to value; D was inserted without pop, so its pop
		// is null.
		assertEquals("[{name=B, pop=20}, {name=C, pop=3}, {name=D, pop=null}]",
				op.query("SELECT * FROM city ORDER BY name").toString());
		// Values come back as strings: the integer 3 is read as "3".
		assertEquals("3", op.querySingleItem("SELECT pop FROM city WHERE name = ?", "C").get("pop"));

		// failures answer false / null / empty, and leave the database usable
		assertFalse(op.insertobj("INSERT INTO nowhere VALUES (?)", "x"));
		assertFalse(op.delete("DELETE FROM nowhere WHERE name = ?", "x"));
		assertFalse(op.update("UPDATE nowhere SET pop = 1"));
		assertNull(op.query("SELECT * FROM nowhere"));
		assertTrue(op.querySingleItem("SELECT * FROM city WHERE name = ?", "Z").isEmpty());
		// A write after the failed calls still succeeds, and the count of 2 (B and C) confirms D
		// is gone.
		assertTrue(op.delete("DELETE FROM city WHERE name = ?", "D"));
		assertEquals(2, op.query("SELECT * FROM city").size());
	}

	@Test
	public void cacheServesSecondRequestFromCache() throws Exception {
		// Registers a user with token t1 and gives it one custom tag, which the form's TokenUid
		// selects.
		StubServer.User u = new StubServer.User();
		u.tokenUid = "t1";
		StubServer.users.put(u.tokenUid, u);
		StubServer.customTags.put("t1", List.of("海边"));
		String url = "https://api.photoshare.example/v1/tag.getcustoms.php";
		Map<String, String> form = new HashMap<>();
		form.put("TokenUid", "t1");

		// Nothing is cached under "tags" yet, so the first call asks the server.
		assertTrue(JSONCache.getCacheJson(ctx, "tags", url, form).contains("\"TagList\":\"海边\""));
		StubServer.customTags.put("t1", List.of("山"));
		// The server now holds a different tag, yet the old one comes back, so the answer was
		// served from the cache.
		assertTrue(JSONCache.getCacheJson(ctx, "tags", url, form).contains("海边"));
		// reloadCacheJson asks the server again and replaces the cached copy, which later
		// getCacheJson calls return.
		assertTrue(JSONCache.reloadCacheJson(ctx, "tags", url, form).contains("山"));
		assertTrue(JSONCache.getCacheJson(ctx, "tags", url, form).contains("山"));

		// Two different contents, so the test can tell which download a file holds.
		byte[] one = { 1, 2, 3 }, two = { 4, 5 };
		StubServer.files.put("nd/f1.webp", one);
		Map<String, String> headers = new HashMap<>();
		headers.put("Accept", "*/*");
		String loc = FileCache.getFileLocation(ctx, FILES + "f1.webp", headers);
		// The file lies under the imagecache folder on the SD card path, and its name ends with
		// "_" plus the url's last segment.
		assertTrue(loc, loc.startsWith(ParamConstants.getSDCardPath() + "/ktsh/imagecache/") && loc.endsWith("_f1.webp"));
		assertArrayEquals(one, Files.readAllBytes(new File(loc).toPath()));
		StubServer.files.remove("nd/f1.webp");
		// The server no longer has the file, yet the same location comes back from the cache.
		assertEquals(loc, FileCache.getFileLocation(ctx, FILES + "f1.webp", headers));

		StubServer.files.put("nd/f1.webp", two);
		// Reloading downloads the new bytes to a new file and removes the old one, as the next
		// checks show.
		FileCache.reloadFileLocation(ctx, FILES + "f1.webp", headers);
		String again = FileCache.getFileLocation(ctx, FILES + "f1.webp", headers);
		assertNotEquals(loc, again);
		assertFalse(new File(loc).exists());
		assertArrayEquals(two, Files.readAllBytes(new File(again).toPath()));
		// reloading a url never cached fetches it without failing
		StubServer.files.put("nd/f2.webp", one);
		FileCache.reloadFileLocation(ctx, FILES + "f2.webp", headers);
	}

	@Test
	public void downloadedZipIsUnpacked() throws Exception {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		// A zip holding one entry inside a folder, built in memory and then served as nd/pack.zip.
		try (ZipOutputStream z = new ZipOutputStream(bos)) {
			z.putNextEntry(new ZipEntry("pack/readme.txt"));
			z.write("你好".getBytes(StandardCharsets.UTF_8));
		}
		StubServer.files.put("nd/pack.zip", bos.toByteArray());
		File zip = new File(ParamConstants.sdcardpath, "pack.zip");
		DownloadUtil.downloadFile(FILES + "pack.zip", zip.getPath());
		// After the download the archive is unpacked next to it and deleted.
		assertFalse(zip.exists());
		// Entries keep their folder paths, relative to the zip's directory.
		assertEquals("你好", new String(Files.readAllBytes(new File(ParamConstants.sdcardpath, "pack/readme.txt").toPath()),
				StandardCharsets.UTF_8));

		// a plain file stays as downloaded; a missing one reports failure
		StubServer.files.put("nd/plain.webp", new byte[] { 7, 8 });
		File plain = new File(ParamConstants.sdcardpath, "plain.webp");
		// Null headers are accepted; true means the file was written.
		assertTrue(HttpFileUtils.writeFileFromHttp(FILES + "plain.webp", null, plain.getPath()));
		assertArrayEquals(new byte[] { 7, 8 }, Files.readAllBytes(plain.toPath()));
		// The server has no gone.zip, so the call returns false.
		assertFalse(HttpFileUtils.writeFileFromHttp(FILES + "gone.zip", null, ParamConstants.sdcardpath + "/gone.zip"));
	}
}
