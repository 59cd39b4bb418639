/*
 * Keeps a versioned Lucene index of title records per model name under
 * rootDir/lucene/<appid>/<model>, with each version in a subdirectory named after the version and
 * moved around as <version>.zip. On the server side, genZipFromDatasInDB builds an index from
 * database rows and zips it. On the client side, refresh picks an already unpacked version that
 * matches a ConfItem, and handleUpdate downloads and unpacks a newer one. The search methods then
 * read from the directory chosen by refresh. luceneFileName and luceneFileAbsth are the shared
 * state between these steps: refresh sets them, release clears the path, and the searches need it
 * set.
 */
package com.melmeria.cls;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.melmeria.datas.ConfItem;
import com.melmeria.db.cls.DBQueryHelper;
import com.melmeria.db.cls.SpeechDBMgr;
import com.melmeria.db.datas.TitleData;
import com.melmeria.db.gens.TitleDataDao;
import com.melmeria.utils.OKHttpUtils;
import com.melmeria.utils.VoiceUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import net.lingala.zip4j.ZipFile;
import net.lingala.zip4j.model.FileHeader;

import okhttp3.ResponseBody;

import org.apache.lucene.analysis.standard.StandardAnalyzer;
import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field;
import org.apache.lucene.document.IntField;
import org.apache.lucene.document.StringField;
import org.apache.lucene.index.DirectoryReader;
import org.apache.lucene.index.IndexWriter;
import org.apache.lucene.index.IndexWriterConfig;
import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.search.Query;
import org.apache.lucene.search.ScoreDoc;
import org.apache.lucene.search.TopDocs;
import org.apache.lucene.store.Directory;
import org.apache.lucene.store.FSDirectory;
import org.apache.lucene.util.Version;

/**
 * Each instance is bound to one model name. Its index files must match the version string and file
 * count held by a ConfItem.
 */
public class LuceneHelper {
    private final static String TAG = LuceneHelper.class.getSimpleName();
    public final static String LUCENE_ROOT_DIR_NAME = "lucene";
    public final static String LUCENE_MODLE_TMP_FILE_DIR_MARK = ".zip";

    /**
     * Absolute path of the per-model directory. It holds the version subdirectories and any
     * temporary <version>.zip during a download or build.
     */
    private String luceneModleRootPath;
    /**
     * Name of the version subdirectory accepted by refresh. handleUpdate parses it as a long to
     * compare against the wanted version.
     */
    private String luceneFileName;
    /**
     * Absolute path of the accepted version directory. The search methods open the index from
     * here, so they fail while it is null.
     */
    private String luceneFileAbsth;
    private String luceneModleName;
    /**
     * Page size for reading rows during index building, so that at most 500 TitleData rows are
     * held in memory at once.
     */
    public final static int READ_MAX_NUM_DB = 500;

    public LuceneHelper(Context context, String rootDir, String lucMName){
        // The directory is created eagerly, so the later listFiles, download and extraction steps
        // can assume the model root exists.
        File file = new File(rootDir + File.separator + LUCENE_ROOT_DIR_NAME + File.separator + SpeechUtils.Ins().getAppid() + File.separator + lucMName);
        if(!file.exists()) file.mkdirs();
        this.luceneModleRootPath = file.getAbsolutePath();
        this.luceneModleName = lucMName;
    }

    public void empty(){
        Log.d(TAG, String.format("%s empty start", luceneModleName));
        // Removes the whole model root, including every version directory and any leftover zip.
        VoiceUtils.deleteDir(this.luceneModleRootPath, null, null);
        Log.d(TAG, String.format("%s empty over", luceneModleName));
    }

    public boolean refresh(ConfItem confItem){
        if(confItem == null) return false;
        // Both fields are cleared first, so a failed match leaves them null and the return value
        // is false.
        this.luceneFileName = null;
        this.luceneFileAbsth = null;
        File lFile = new File(this.luceneModleRootPath);
        File[] lfList = lFile.listFiles();
        int lfNum = lfList == null ? 0 : lfList.length;
        for(int i = 0; i < lfNum; i++){
            File versionDir = lfList[i];
            // Only an entry whose name equals the wanted version and passes the file count and
            // non-empty checks is kept. Every other entry, including stale zips and older
            // versions, is deleted. If the wanted version is present but incomplete, it is deleted
            // too.
            if(versionDir.getName().equals(confItem.getVersion()) && checkIndesExists(versionDir, confItem)){
                this.luceneFileName = versionDir.getName();
                this.luceneFileAbsth = versionDir.getAbsolutePath();
            } else {
                VoiceUtils.deleteDir(versionDir.getAbsolutePath(), "", "");
            }
        }
        return !TextUtils.isEmpty(this.luceneFileName) && !TextUtils.isEmpty(this.luceneFileAbsth);
    }

    public String getLuceneFileAbsth() {
        return luceneFileAbsth;
    }

    public String getLuceneFileName() {
        return luceneFileName;
    }

    public String getLuceneModleName() {
        return luceneModleName;
    }

    public boolean handleUpdate(ConfItem confItem){
        String checkVers = confItem.getVersion();
        Log.d(TAG, String.format("%s handleUpdate start, %s", this.luceneModleName, checkVers));
        boolean result = false;
        try {
            // A download happens only when no version is selected or the selected one is
            // numerically older. For example, "3" against "5" downloads, while "5" against "5"
            // returns false without touching anything. A non-numeric name makes parseLong throw,
            // which the outer catch turns into false.
            if(TextUtils.isEmpty(this.luceneFileName) || Long.parseLong(this.luceneFileName) < Long.parseLong(checkVers)){
                // Removes any leftover archive for this version before the retry loop recreates
                // it.
                VoiceUtils.deleteDir(new File(luceneModleRootPath, checkVers + LUCENE_MODLE_TMP_FILE_DIR_MARK).getAbsolutePath(), null, null);
                // url
                String fullUrl = String.format("%s/%s/%s/%s/%s%s", "http://static.voice-data.example", LUCENE_ROOT_DIR_NAME,
                        SpeechUtils.Ins().getAppid(), this.luceneModleName, checkVers, LUCENE_MODLE_TMP_FILE_DIR_MARK);
                // The archive is written next to the version directories as <version>.zip and is
                // deleted after extraction.
                File tmpFile = new File(luceneModleRootPath, checkVers + LUCENE_MODLE_TMP_FILE_DIR_MARK);
                BufferedInputStream bis = null;
                BufferedOutputStream bos = null;
                ResponseBody responseBody = null;
                long totalBytes = 0;
                byte[] buff = new byte[1024 * 4];
                int readedBytes = 0;
                // Post-decremented in the retry test below. A first attempt plus three retries
                // gives four attempts at most: the count goes 3, 2, 1, 0, and the fifth test sees
                // 0 and breaks.
                int downLoadErrCount = 3;
                while (true){
                    // The per-attempt state is reset so a retry does not reuse a closed stream or
                    // an earlier content length.
                    totalBytes = 0;
                    bis = null;
                    bos = null;
                    responseBody = null;
                    try {
                        if(tmpFile.exists()){
                            // 删除临时文件
                            tmpFile.delete();
                        }
                        if(!tmpFile.getParentFile().exists()){
                            tmpFile.getParentFile().mkdirs();
                        }
                        if(tmpFile.getParentFile().exists()){
                            tmpFile.createNewFile();
                        }
                        bos = new BufferedOutputStream(new FileOutputStream(tmpFile));
                        responseBody = OKHttpUtils.Ins().getUrlBoby(fullUrl);
                        // This is -1 when the server sends no length. In that case success rests
                        // only on whether the copy finished without an exception.
                        totalBytes = responseBody.contentLength();
                        bis = new BufferedInputStream(responseBody.byteStream());
                        while ((readedBytes = bis.read(buff)) > 0){
                            bos.write(buff, 0, readedBytes);
                        }
                        bos.flush();
                        result = true;
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.e(TAG, String.format("checkUpdate %s download err:%s count=%d",
                                checkVers, e.getMessage(), downLoadErrCount));
                        result = false;
                    } finally {
                        try{
                            if(responseBody != null) responseBody.close();
                        }catch (Exception e){}
                        try{
                            if(bis != null) bis.close();
                        }catch (Exception e){}
                        try{
                            if(bos != null) bos.close();
                        }catch (Exception e){}
                    }
                    // a known content length decides whether the download is complete
                    if(totalBytes > 0){
                        // For example, a length of 10240 with only 8192 bytes on disk turns a copy
                        // that ended without error into a failure, which triggers another attempt.
                        result = tmpFile.length() >= totalBytes;
                    }
                    if(!result && downLoadErrCount-- > 0){
                        continue;
                    }
                    break;
                }
                Log.d(TAG, String.format("%s checkUpdate download %s %b", this.luceneModleName, fullUrl, result));
                if(result){
                    ZipFile zipFile = new ZipFile(tmpFile);
                    // Every entry is checked before anything is written, so an archive with even
                    // one entry resolving outside the model root is rejected whole.
                    result = entriesStayInDir(zipFile, new File(this.luceneModleRootPath));
                    if(result){
                        // The archive is expected to hold a top-level folder named after the
                        // version, because the check below looks for
                        // luceneModleRootPath/<version>.
                        zipFile.extractAll(this.luceneModleRootPath);
                    } else {
                        Log.e(TAG, String.format("%s checkUpdate zip entry outside %s", this.luceneModleName, this.luceneModleRootPath));
                    }
                    if(tmpFile.exists()) tmpFile.delete();
                    if(result){
                        // The unpacked folder must hold exactly confItem.getcFileNum() non-empty
                        // files. That count is the one genZipFromDatasInDB stores when it builds
                        // the archive.
                        result = checkIndesExists(new File(this.luceneModleRootPath, checkVers), confItem);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, String.format("checkUpdate %s err:%s", this.luceneModleName, e.getMessage()));
        } finally {
            Log.d(TAG, String.format("%s handleUpdate over, %s", this.luceneModleName, checkVers));
        }
        return result;
    }

    /**
     * Resolves each entry name against baseDir canonically, so ".." segments and links are
     * collapsed. It accepts only paths equal to the base or under it plus a separator, so a
     * sibling such as "<base>x" does not pass a bare prefix test.
     */
    private boolean entriesStayInDir(ZipFile zipFile, File baseDir) throws Exception {
        String basePath = baseDir.getCanonicalPath();
        String basePrefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        for (FileHeader header : zipFile.getFileHeaders()) {
            String entryPath = new File(baseDir, header.getFileName()).getCanonicalPath();
            if (!entryPath.equals(basePath) && !entryPath.startsWith(basePrefix)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Counts the direct children of luceneFile. A missing or empty directory fails, and so does a
     * count different from confItem's when confItem is given. Each child must also have a length
     * above zero. Passing a null confItem skips the count check, which the builder uses before it
     * knows the count.
     */
    public boolean checkIndesExists(File luceneFile, ConfItem confItem){
        Log.d(TAG, String.format("%s checkIndesExists start", this.luceneModleName));
        File[] indexFiles = luceneFile == null || !luceneFile.exists() ? null : luceneFile.listFiles();
        int lucenceNum = indexFiles == null ? 0 : indexFiles.length;
        if(lucenceNum == 0){
            Log.e(TAG, String.format("%s checkIndesExists over false, luceneFNum=%d err", this.luceneModleName, lucenceNum));
            return false;
        }
        if(confItem != null && confItem.getcFileNum() != lucenceNum){
            Log.e(TAG, String.format("%s checkIndesExists over false, cFileNum=%d luceneFNum=%d err", this.luceneModleName, confItem.getcFileNum(), lucenceNum));
            return false;
        }
        for(int i = 0; i < lucenceNum; i++){
            if(indexFiles[i].length() <= 0){
                Log.e(TAG, String.format("%s checkIndesExists over false, %s zero", this.luceneModleName, indexFiles[i].getName()));
                return false;
            }
        }
        Log.d(TAG, String.format("%s checkIndesExists over true", this.luceneModleName));
        return true;
    }

    /**
     * Synchronized so two builds on one instance cannot empty and rewrite the same model root at
     * the same time. It returns the absolute zip path on success and "" on any failure, appending
     * one status line to sb.
     */
    synchronized public String genZipFromDatasInDB(Context context, String luceneFVer, StringBuilder sb,
                                      DBQueryHelper dbQueryHelper, ConfItem confItem) {
        sb.append("empty ").append(this.luceneModleName).append(" lucene cache...\n");
        Log.d(TAG, String.format("%s genZipFromDatasInDB start, %s", this.luceneModleName, luceneFVer));
        String retZipFile = "";
        // Wipes every existing version first, so after this call only the newly built luceneFVer
        // directory and its zip remain.
        this.empty();
        File file = new File(luceneModleRootPath, luceneFVer);
        Directory directory = null;
        IndexWriter writer = null;
        SpeechDBMgr speechDB = SpeechDBMgr.Ins();
        boolean indexOK = false;
        try {
            directory = FSDirectory.open(file);
            Log.d(TAG, "createIndexs FSDirectory.open " + file.getAbsolutePath());
            StandardAnalyzer analyzer = new StandardAnalyzer(Version.LUCENE_41);
            Log.d(TAG, "createIndexs create analyzer " + analyzer);
            IndexWriterConfig indexWriterConfig = new IndexWriterConfig(Version.LUCENE_41, analyzer);
            Log.d(TAG, "createIndexs create IndexWriterConfig " + indexWriterConfig);
            // CREATE mode discards any index already in the directory instead of appending to it.
            indexWriterConfig.setOpenMode(IndexWriterConfig.OpenMode.CREATE);
            Log.d(TAG, "createIndexs IndexWriterConfig setOpenMode");
            writer = new IndexWriter(directory, indexWriterConfig);
            Log.d(TAG, "createIndexs create IndexWriter " + writer);
            dbQueryHelper.reset(SpeechDBMgr.DB_TYPE.SEARCH_DB);
            dbQueryHelper.addToEqMap(TitleDataDao.Properties.TextType, this.luceneModleName);
            // Counts rows whose TextType equals the model name. The same filter is repeated for
            // every page below, because reset clears the helper.
            int totalNum = speechDB.countTitleData(dbQueryHelper);
            Log.d(TAG, "createIndexs totalNum=" + totalNum);
            if (totalNum == 0) {
                // nothing to index: nothing is zipped and no zip path is returned
                return "";
            }
            int remainNum = totalNum;
            // The number of pages is rounded up. For example, 1201 rows give 1201/500 = 2 plus 1
            // for the remainder 201, so there are 3 pages.
            int loopNum = remainNum / READ_MAX_NUM_DB + (remainNum % READ_MAX_NUM_DB == 0 ? 0 : 1);
            int readNum = 0;
            for (int li = 0; li < loopNum; li++) {
                // Only the last page may be shorter. With 1201 rows, page 2 has 1000 + 500 > 1201,
                // so readNum is 1201 - 1000 = 201, while pages 0 and 1 read 500 each.
                readNum = li * READ_MAX_NUM_DB + READ_MAX_NUM_DB > totalNum ? (totalNum - li * READ_MAX_NUM_DB) : READ_MAX_NUM_DB;
                dbQueryHelper.reset(SpeechDBMgr.DB_TYPE.SEARCH_DB);
                dbQueryHelper.addToEqMap(TitleDataDao.Properties.TextType, this.luceneModleName);
                dbQueryHelper.setLimit(readNum);
                dbQueryHelper.setOffset(li * READ_MAX_NUM_DB);
                List<TitleData> titleDatas = speechDB.queryTitleDataList(dbQueryHelper);
                Log.d(TAG, String.format("createIndexs totalNum=%s loopIndex=%d loopCount=%d offset=%d limit=%d",
                        totalNum, li, loopNum, li * READ_MAX_NUM_DB, readNum));
                for (int i = 0; i < readNum; i++) {
                    TitleData titleData = titleDatas.get(i);
                    Log.d(TAG, "createIndexs " + titleData);
                    Document doc = new Document();

                    // Numeric columns go in as IntField and text columns as StringField, which
                    // indexes the whole value as one token. All are stored, so searchQueryTD can
                    // read them back.
                    doc.add(new IntField(TitleDataDao.Properties.Mid.columnName, titleData.getMid(), Field.Store.YES));
                    doc.add(new StringField(TitleDataDao.Properties.SrcText.columnName, titleData.getSrcText(), Field.Store.YES));
                    doc.add(new StringField(TitleDataDao.Properties.ChsText.columnName, titleData.getChsText(), Field.Store.YES));
                    doc.add(new StringField(TitleDataDao.Properties.PinYin.columnName, titleData.getPinYin(), Field.Store.YES));
                    doc.add(new StringField(TitleDataDao.Properties.PinYinNoSpace.columnName, titleData.getPinYinNoSpace(), Field.Store.YES));
                    doc.add(new StringField(TitleDataDao.Properties.Letter.columnName, titleData.getLetter(), Field.Store.YES));
                    doc.add(new StringField(TitleDataDao.Properties.TextType.columnName, titleData.getTextType(), Field.Store.YES));
                    doc.add(new IntField(TitleDataDao.Properties.PinYinNum.columnName, titleData.getPinYinNum(), Field.Store.YES));
                    doc.add(new StringField(TitleDataDao.Properties.Pid.columnName, titleData.getPid(), Field.Store.YES));
                    doc.add(new StringField(TitleDataDao.Properties.Cid.columnName, titleData.getCid(), Field.Store.YES));
                    doc.add(new StringField(TitleDataDao.Properties.Cid.columnName, titleData.getCid(), Field.Store.YES));
                    String value = titleData.getYear();
                    // The optional columns are added only when non-empty, so a document may lack
                    // Year, Actor, Director, Language, Area or Img.
                    if(!TextUtils.isEmpty(value)) doc.add(new StringField(TitleDataDao.Properties.Year.columnName, value, Field.Store.YES));
                    value = titleData.getActor();
                    if(!TextUtils.isEmpty(value)) doc.add(new StringField(TitleDataDao.Properties.Actor.columnName, value, Field.Store.YES));
                    value = titleData.getDirector();
                    if(!TextUtils.isEmpty(value)) doc.add(new StringField(TitleDataDao.Properties.Director.columnName, value, Field.Store.YES));
                    value = titleData.getLanguage();
                    if(!TextUtils.isEmpty(value)) doc.add(new StringField(TitleDataDao.Properties.Language.columnName, value, Field.Store.YES));
                    value = titleData.getArea();
                    if(!TextUtils.isEmpty(value)) doc.add(new StringField(TitleDataDao.Properties.Area.columnName, value, Field.Store.YES));
                    value = titleData.getImg();
                    if(!TextUtils.isEmpty(value)) doc.add(new StringField(TitleDataDao.Properties.Img.columnName, value, Field.Store.YES));

                    writer.addDocument(doc);
                }
            }
            // Set only after every page has been added. Any exception leaves it false, and then no
            // zip is produced.
            indexOK = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                // The writer is closed before the directory, and both close before the file check,
                // so the index files are committed to disk when counted.
                if (writer != null)
                    writer.close();
            } catch (Exception e) {
            }
            try {
                if (directory != null)
                    directory.close();
            } catch (Exception e) {
            }

            // Runs in finally but only after a full, successful build. The new directory must
            // contain at least one file, each non-empty.
            if(indexOK && checkIndesExists(file, null)){
                try {
                    // Records the actual file count in confItem, so a client checking a downloaded
                    // copy with checkIndesExists expects the same number.
                    confItem.setcFileNum(file.listFiles().length);
                    // zip to file
                    File zipFile = new File(luceneModleRootPath, luceneFVer + LUCENE_MODLE_TMP_FILE_DIR_MARK);
                    ZipFile zip = null;
                    retZipFile = zipFile.getAbsolutePath();
                    Log.d(TAG, String.format("%s genZipFromDatasInDB zip %s %s", this.luceneModleName, luceneFVer, retZipFile));
                    zip = new ZipFile(retZipFile);
                    // Adds the version folder itself, so extraction recreates <version>/ under the
                    // model root, as handleUpdate expects.
                    zip.addFolder(file);
                    // A missing or empty archive is reported as failure even when zip4j threw
                    // nothing.
                    if(!(zipFile.exists() && zipFile.length() > 0)){
                        retZipFile = "";
                    }
                } catch (Exception e){
                    e.printStackTrace();
                    retZipFile = "";
                }
            }
        }
        Log.d(TAG, String.format("%s genZipFromDatasInDB over, %s, %s", this.luceneModleName, luceneFVer, retZipFile));
        return retZipFile;
    }

    /**
     * 查询标题
     */
    public List<String> searchQuery(Query query, String field) {
        // Returns the chosen stored field from at most the 10 best hits, in score order, or an
        // empty list if nothing matches. It returns null on any error, including a null
        // luceneFileAbsth before refresh or after release, since new File(null) throws. The index
        // is opened and closed on every call.
        Log.d(TAG, String.format("searchQuery luceneFileAbsth=%s fieldName=%s", luceneFileAbsth, field));
        List<String> results = null;
        Directory directory = null;
        DirectoryReader reader = null;
        try {
            results = new ArrayList<>();
            directory = FSDirectory.open(new File(luceneFileAbsth));
            reader = DirectoryReader.open(directory);
            IndexSearcher searcher = new IndexSearcher(reader);
            TopDocs topDocs = searcher.search(query, 10);
            ScoreDoc[] hits = topDocs.scoreDocs;
            for (int i = 0; i < hits.length; i++) {
                Document hitDoc = searcher.doc(hits[i].doc);
                results.add(hitDoc.get(field));
            }
        } catch (Exception e) {
            e.printStackTrace();
            results = null;
        } finally {
            try {
                if (reader != null)
                    reader.close();
            } catch (Exception e) {
            }
            try {
                if (directory != null)
                    directory.close();
            } catch (Exception e) {
            }
        }
        return results;
    }

    public List<TitleData> searchQueryTD(Query query){
        Log.d(TAG, String.format("searchQueryTD %s luceneFileAbsth=%s", this.luceneModleName, luceneFileAbsth));
        List<TitleData> results = null;
        Directory directory = null;
        DirectoryReader reader = null;
        try {
            results = new ArrayList<>();
            directory = FSDirectory.open(new File(luceneFileAbsth));
            reader = DirectoryReader.open(directory);
            IndexSearcher searcher = new IndexSearcher(reader);
            // Integer.MAX_VALUE asks for every match instead of a top-N slice.
            TopDocs topDocs = searcher.search(query, Integer.MAX_VALUE);
            ScoreDoc[] hits = topDocs.scoreDocs;
            for (int i = 0; i < hits.length; i++) {
                Document hitDoc = searcher.doc(hits[i].doc);
                TitleData td = new TitleData();
                // Mid and PinYinNum were indexed as IntField, and their stored values come back as
                // strings, so they are parsed here. A failure on any hit makes the whole call
                // return null.
                td.setMid(Integer.parseInt(hitDoc.get(TitleDataDao.Properties.Mid.columnName)));
                td.setSrcText(hitDoc.get(TitleDataDao.Properties.SrcText.columnName));
                td.setChsText(hitDoc.get(TitleDataDao.Properties.ChsText.columnName));
                td.setPinYin(hitDoc.get(TitleDataDao.Properties.PinYin.columnName));
                td.setPinYinNoSpace(hitDoc.get(TitleDataDao.Properties.PinYinNoSpace.columnName));
                td.setPinYinNum(Integer.parseInt(hitDoc.get(TitleDataDao.Properties.PinYinNum.columnName)));
                td.setLetter(hitDoc.get(TitleDataDao.Properties.Letter.columnName));
                td.setTextType(hitDoc.get(TitleDataDao.Properties.TextType.columnName));
                td.setImg(hitDoc.get(TitleDataDao.Properties.Img.columnName));
                td.setCid(hitDoc.get(TitleDataDao.Properties.Cid.columnName));
                td.setPid(hitDoc.get(TitleDataDao.Properties.Pid.columnName));
                results.add(td);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, String.format("searchQueryTD %s err:%s", this.luceneModleName, e.getMessage()));
            results = null;
        } finally {
            try {
                if (reader != null)
                    reader.close();
            } catch (Exception e) {
            }
            try {
                if (directory != null)
                    directory.close();
            } catch (Exception e) {
            }
        }
        return results;
    }

    public void release(){
        // Clearing only the path is enough to stop the search methods. luceneFileName stays set,
        // so a later handleUpdate still compares against it.
        this.luceneFileAbsth = null;
    }
}
