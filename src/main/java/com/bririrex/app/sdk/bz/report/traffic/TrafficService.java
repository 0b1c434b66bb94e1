/*
 * Keeps in-memory caches for the traffic violation features and fills them from ReportStore and
 * ReportApi. The caches cover provinces, cities, cars, violations, car brands with their series,
 * and traffic rules. init must run before start or any other call, because it creates the
 * downloader, api, store and every collection. Brand data comes from a tar.gz archive in the data
 * directory. start records what is on disk and runs CarBrandInitTask, while checkCarBrandUpdate
 * fetches a new MD5 and URL and starts a BrandDownloadTask when they differ. Both tasks share the
 * package-private fields tarFileExists, unzipped, carBrandMd5, remoteUrl and downloading with this
 * class.
 */
package com.bririrex.app.sdk.bz.report.traffic;

import android.content.Context;

import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.bz.device.model.DeviceInfo;
import com.bririrex.app.sdk.network.wifi.StoragePaths;
import com.bririrex.app.sdk.bz.paiyouq.model.CarInfo;
import com.bririrex.app.sdk.bz.report.data.ReportApi;
import com.bririrex.app.sdk.bz.report.data.ReportStore;
import com.bririrex.app.sdk.bz.report.model.CarBrand;
import com.bririrex.app.sdk.bz.report.model.CarSeries;
import com.bririrex.app.sdk.bz.report.model.ReportCarInfo;
import com.bririrex.app.sdk.bz.report.model.ReportCity;
import com.bririrex.app.sdk.bz.report.model.ReportProvince;
import com.bririrex.app.sdk.bz.report.model.TrafficEvent;
import com.bririrex.app.sdk.bz.report.model.TrafficRule;
import com.bririrex.app.sdk.bz.report.model.VTraEventLocation;
import com.bririrex.app.sdk.bz.report.model.ViolationInfo;
import com.bririrex.app.sdk.bz.usermgr.UserApiUrls;
import com.bririrex.app.sdk.bz.usermgr.ValueHolder;
import com.bririrex.app.sdk.prefs.Prefs;
import com.bririrex.app.sdk.manager.BaseManager;
import com.bririrex.app.sdk.net.download.FileDownloader;
import com.bririrex.app.sdk.common.exception.SdkException;
import com.bririrex.app.sdk.net.http.request.MonitoredHttpRequest;
import com.bririrex.app.sdk.utils.IoUtils;
import com.bririrex.app.sdk.utils.Logger;
import com.bririrex.app.sdk.utils.StringUtils;
import com.bririrex.app.sdk.utils.TaskExecutor;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

/**
 * 交通违章业务类
 */
public class TrafficService extends BaseManager {
    static String TAG = "TrafficService";
    private ReportStore store;
    private ReportApi api;
    /**
     * Expected archive MD5. It is loaded from preferences at start, replaced by checkNeedDownload
     * when the server reports a different one, verified by BrandDownloadTask and saved back in its
     * onResult.
     */
    String carBrandMd5;
    /**
     * Set when an archive is seen on disk or a download passes the size and MD5 checks.
     * BrandDownloadTask clears it before downloading.
     */
    boolean tarFileExists;
    /**
     * Set once all extracted paths exist or an extraction succeeds. When it is set,
     * CarBrandInitTask skips extracting.
     */
    boolean unzipped;
    /**
     * Archive URL from the last update response. An empty new URL keeps the previous one.
     */
    String remoteUrl;
    FileDownloader downloader;
    /**
     * Guard against a second concurrent download. startBrandDownload sets it and
     * BrandDownloadTask.onResult clears it.
     */
    boolean downloading;
    private List<ReportProvince> provinces;
    private List<CarInfo> carInfos;
    /**
     * Maps each brand to its series list. parseBrandTable adds the keys and parseSeriesTable fills
     * the lists.
     */
    private HashMap<CarBrand, List<CarSeries>> carBrandSeries;
    private HashMap<Integer,List<TrafficRule>> trafficRules;
    /**
     * Rule types already loaded. loadTrafficRules returns early for these, so a type is not
     * fetched again after a successful load.
     */
    private List<Integer> ruleTypes;

    public TrafficService(Context context) {
        super(context);
    }

    @Override
    public void init() {
        downloader = new FileDownloader();
        api = new ReportApi();
        store = new ReportStore();
        // A copy-on-write list lets callers iterate the list from getCarInfos while cars are added
        // or removed.
        carInfos = new CopyOnWriteArrayList<CarInfo>();
        provinces = new ArrayList<ReportProvince>();
        carBrandSeries = new HashMap<>();
        trafficRules = new HashMap<>();
        ruleTypes = new ArrayList<>();
    }

    @Override
    public void start() {
        initCarBrands();
    }

    @Override
    public void destroy() {
        cleanup();

    }

    private void cleanup() {

    }

    /**
     * Returns the live cached list, not a copy.
     */
    public List<CarInfo> getCarInfos() {
        return carInfos;
    }

    public List<ReportProvince> getProvinces() {
        return provinces;
    }

    /***
     * 初始化汽车品牌及车系
     */
    private void initCarBrands() {
        // With no new MD5 or URL, checkNeedDownload only records the disk state in tarFileExists
        // and unzipped. Its result is ignored, so no download starts here.
        carBrandMd5 = (String) Prefs.get("car_brand_file_md5_tagstring", "");
        checkNeedDownload("", "");
        // The init task starts after the disk check so that it sees the flags just set.
        new CarBrandInitTask(this, "initCarBrand()").start();
    }

    public ValueHolder<TrafficEvent> getTrafficEvent(Long id) {
        return api.queryTrafficEvent(id);
    }
    
    /***
     *
     * 通过经纬度查询两个点之间罚则事件的接口
     * @param ruleId 罚则id
     * @return 罚则事件坐标点的列表
     * @throws SdkException
     */
    public List<VTraEventLocation> getTrafficLocations(double lat1, double lng1,
                                                       double lat2, double lng2,
                                                       int ruleId) throws SdkException {
        return api.queryEventLocations(lat1, lng1, lat2, lng2, ruleId);
    }

    /**
     * 举报地点附近交警的路段名称；失败时返回null
     */
    public List<String> getTrafficAddresses(double lat, double lng, int gpsType) {
        return api.queryTrafficAddresses(lat, lng, gpsType);
    }

    /***
     * 加载省数据
     */
    public List<ReportProvince> loadProvinces() {
        // Adds only provinces not already cached, by equals, and returns the store's list rather
        // than the cache. A null result leaves the cache unchanged.
        List<ReportProvince> ps = store.queryProvinces();
        if(ps != null){
            for(ReportProvince p : ps){
                if(!provinces.contains(p)){
                    provinces.add(p);
                }
            }
        }
        return ps;
    }

    /***
     * 加载对应政策地区
     */
    public List<ReportCity> loadCities(ReportProvince rp) {
        if (rp == null) return null;
        // Each city gets the province id and is appended to rp.childCitys unless an equal city is
        // already there. The store's list is returned.
        List<ReportCity> cities = store.queryCities(rp.id);
        if(cities != null){
            for(ReportCity rc : cities){
                rc.provinceid = rp.id;
                if(!rp.childCitys.contains(rc))
                    rp.childCitys.add(rc);
            }
        }
        return cities;
    }

    /***
     * 添加车辆信息，返回0成功
     * @param carInfo 车辆信息
     * @return 0-成功，carInfo为空时-1
     */
    public int addCarInfo(CarInfo carInfo) {
        if (carInfo == null) {
            return -1;
        }
        // Only a zero store result updates the cache and sets the preference flag. An equal cached
        // car is updated in place rather than duplicated, and the store's code is returned
        // unchanged.
        int error = store.addCarInfo(carInfo);
        if (error == 0) {
            Prefs.put("app_is_query_car_info_tagboolean", true);
            if (carInfos != null) {
                CarInfo target = findCarInfo(carInfo);
                if (target != null) {
                    target.update(carInfo);
                } else {
                    carInfos.add(carInfo);
                }
            }
        }

        return error;
    }

    /***
     * 加载车信息列表
     */
    public List<CarInfo> loadCarInfos() {
        // The preference flag follows whether the store returned any cars. A null result leaves
        // both the flag and the cache untouched.
        List<ReportCarInfo> rcis = store.queryCarInfos();
        if (rcis != null) {
            if(rcis.size()>0){
                Prefs.put("app_is_query_car_info_tagboolean", true);
            }else{
                Prefs.put("app_is_query_car_info_tagboolean", false);
            }
            for (ReportCarInfo r : rcis) {
                Logger.debug(TAG, "ca=" + r.toString());
                r.violationInfoList = r.trafficInfo;
                CarInfo c = r.getCarInfo();
                // Merges by equals so that repeated loads update existing cars. Cached cars the
                // store no longer returns stay in the list.
                CarInfo target = findCarInfo(c);
                if (target != null) {
                    target.update(c);
                } else {
                    carInfos.add(c);
                }
            }
        }
        return carInfos;
    }

    /***
     * 删除车信息，返回0成功
     */
    public int deleteCarInfo(CarInfo carInfo) {
        if (carInfo == null) {
            return -1;
        }
        // The cache entry is removed only when the store reports 0, but the preference flag is
        // recomputed from the cache size either way.
        int error = store.deleteCarInfo(carInfo.id);
        if (carInfos != null) {
            if (error == 0) {
                carInfos.remove(carInfo);
            }
            if(carInfos.size()>0){
                Prefs.put("app_is_query_car_info_tagboolean", true);
            }else{
                Prefs.put("app_is_query_car_info_tagboolean", false);
            }
        }
        return error;
    }

    /***
     * 从缓存中去掉没有存到云端（没有服务器id）的车辆
     */
    public void clearOfflineCar(CarInfo carInfo) {
        // Cars with an id of 0 or below have no server id. A car with a positive id is left in the
        // cache.
        if (carInfos != null && carInfo != null && carInfo.id <= 0) {
            carInfos.remove(carInfo);
        }
    }

    /***
     * 加载违章信息，返回所有缓存
     */
    @Deprecated
    public List<ViolationInfo> loadViolationsOld(CarInfo carInfo) {
        if (carInfo == null) {
            return null;
        }
        // Replaces the car's whole list with the store result.
        carInfo.violationInfoList = store.queryViolations(carInfo.id);
        return carInfo.violationInfoList;
    }

    /***
     * 加载指定范围的违章信息，并合并到车辆的缓存中
     */
    public List<ViolationInfo> loadViolations(CarInfo carInfo, int incIndex, int maxCount) {
        if (carInfo == null) {
            return null;
        }
        // The first page becomes the car's list itself. Later pages are merged, skipping equal
        // entries, and the merged full list is returned instead of the page. If the car already
        // has a list and the page is null, null is returned and the list stays untouched.
        List<ViolationInfo> viList = store.queryViolations(carInfo.id, incIndex, maxCount);
        if(carInfo.violationInfoList == null){
            carInfo.violationInfoList = viList;
        }else if(viList != null){
            for (ViolationInfo vi : viList) {
                if(!carInfo.violationInfoList.contains(vi)){
                    carInfo.violationInfoList.add(vi);
                }
            }
            viList = carInfo.violationInfoList;
        }
        return viList;
    }

    /***
     * 根据车辆信息寻找同一车
     */
    public CarInfo findCarInfo(CarInfo info) {
        if (carInfos == null || info == null) {
            return null;
        }
        // Returns the cached instance, not the argument, so callers update the cached copy.
        for (CarInfo car : carInfos) {
            if (info.equals(car)) {
                return car;
            }
        }
        return null;
    }

    /**
     * 检测车辆品牌车型更新
     */
    public int checkCarBrandUpdate(){
        int error =0;
        MonitoredHttpRequest httpRequest = MonitoredHttpRequest.get(UserApiUrls.trafficAllCarInfoUrl);
        httpRequest.contentType("application/json");
        httpRequest.header("Cookie", store.getCookie());
        try {
            // Any non-200 status or exception returns -1. A 200 response returns 0 even when no
            // download is needed.
            int rsp = httpRequest.code();

            String rbody = httpRequest.body();
            Logger.debug(TAG, String.format("url:%s|rsp:%s|rbody:%s", UserApiUrls.trafficAllCarInfoUrl,rsp, rbody));
            if (rsp == 200) {
                JSONObject jResult = new JSONObject(rbody);
                // org.json optString yields an empty string for a missing key, which
                // checkNeedDownload treats as no new value.
                String newMd5 = jResult.optString("md5");
                String newUrl = jResult.optString("url");
                if(checkNeedDownload(newMd5,newUrl)){
                    startBrandDownload();
                }
            }else {
                error = -1;
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
            error = -1;
        }
        return error;
    }

    /***
     * 检查品牌车型数据是否需要下载
     * @return true-需要下载
     */
    private boolean checkNeedDownload(String newMd5,String newUrl) {
        Logger.debug(TAG, "newMd5=" + newMd5+",remoteUrl="+newUrl);
        // Defaults to true, so with no archive on disk a download is requested.
        boolean rslt = true;

        File brandTarFile = new File(StoragePaths.dataDir + "beltetix_car_brand_series.tar.gz");
        // The flag is only set here, never cleared.
        if (brandTarFile.exists()) {
            tarFileExists = true;
        }

        //组包文件夹
        File beltetixCbsFileDir = new File(StoragePaths.dataDir + "beltetix_car_brand_series/");
        File brandPicFileDir = new File(StoragePaths.dataDir + "beltetix_car_brand_series/brand_pictures/large/");
        File brandTableFile = new File(StoragePaths.dataDir + "beltetix_car_brand_series/brand_table.csv");
        File seriesTableFile = new File(StoragePaths.dataDir + "beltetix_car_brand_series/series_table.csv");
        // unzipped needs the folder, the large brand picture folder and both CSV tables.
        if (beltetixCbsFileDir.exists() && brandPicFileDir.exists()
                && brandTableFile.exists() && seriesTableFile.exists()) {
            unzipped = true;
        }
        Logger.debug(TAG, "checkToDownloadCarBrandFile isCarbrandTarFileExsit=" + tarFileExists + ",isCarbrandUnzip" + unzipped);
        if (!StringUtils.isEmpty(newUrl)) {
            remoteUrl = newUrl;
        }
        // Cases: with no archive, the result is true and a given MD5 is adopted. With an archive
        // but no new MD5, the result is false. With an archive of at least 200000 bytes, the
        // result is false only when the new MD5 equals carBrandMd5; otherwise the new MD5 is
        // adopted and the result is true. With a smaller archive, the new MD5 is adopted and the
        // result is true.
        if (!tarFileExists) {
            if (!StringUtils.isEmpty(newMd5)) {
                carBrandMd5 = newMd5;
            }
        } else {
            if (StringUtils.isEmpty(newMd5)) {
                rslt = false;
            } else if (brandTarFile.length() >= 200000) {
                boolean bEqual = newMd5.equals(carBrandMd5);
                if (!bEqual) {
                    carBrandMd5 = newMd5;
                }
                if (bEqual) {
                    rslt = false;
                }
            } else {
                carBrandMd5 = newMd5;
            }
        }
        return rslt;
    }

    private void startBrandDownload() {
        // Nothing happens without a URL or while a download is running. The download starts only
        // through TaskExecutor.
        if (StringUtils.isEmpty(remoteUrl)||downloading) {
            return;
        }
        downloading = true;
        TaskExecutor.execute(new BrandDownloadTask(this));
    }

    /***
     * 解析品牌文件
     */
    final void parseBrandTable() {
        Logger.debug(TAG, "parseCarBrandFile");
        // Reads the GBK-encoded brand table. Each line with at least four comma-separated fields,
        // whose first field is not "id", becomes a brand with id, name, preName and coverPath.
        // Reading stops at the first empty line or at end of file.
        File carBrandFile = new File(StoragePaths.dataDir + "beltetix_car_brand_series/brand_table.csv");
        if (carBrandFile.exists()) {
            FileInputStream file = null;
            InputStreamReader in = null;
            BufferedReader bfr = null;
            try {
                file = new FileInputStream(carBrandFile);
                in = new InputStreamReader(file, "GBK");
                bfr = new BufferedReader(in);
                String line = bfr.readLine();
                while (!StringUtils.isEmpty(line)) {
                    line = line.trim();
                    if (line.contains(",")) {
                        String[] datas = line.split(",");
                        if (datas.length >= 4 && !"id".equals(datas[0])) {
                            CarBrand cb = new CarBrand();
                            cb.id = Long.parseLong(datas[0]);
                            cb.name = datas[1];
                            cb.preName = datas[2];
                            cb.coverPath = datas[3];
                            // An equal brand already present keeps its series list. A new brand
                            // starts with an empty list so that getCarBrands includes it even
                            // without series.
                            if (!carBrandSeries.containsKey(cb)) {
                                carBrandSeries.put(cb, new ArrayList<>());
                            }
                        }
                    }
                    line = bfr.readLine();
                }
            } catch (NullPointerException e) {
            } catch (Exception e) {
                Logger.error(TAG, e);
            } finally {
                // Closing the reader also closes the file stream it wraps.
                IoUtils.closeQuietly(in);
            }
        }
    }

    final void parseSeriesTable() {
        Logger.debug(TAG, "parseCarSeriseFile");
        // Unlike the brand parser, this loop reads past blank lines to end of file. The columns
        // used are series id, name and brand id.
        File carSeriseFile = new File(StoragePaths.dataDir + "beltetix_car_brand_series/series_table.csv");
        if (carSeriseFile.exists()) {
            FileInputStream file = null;
            InputStreamReader in = null;
            BufferedReader bfr = null;
            try {
                file = new FileInputStream(carSeriseFile);
                in = new InputStreamReader(file, "GBK");
                bfr = new BufferedReader(in);
                String line = bfr.readLine();
                while (line != null) {
                    line = line.trim();
                    if (line.contains(",")) {
                        String[] datas = line.split(",");
                        if (datas.length >= 4 && !"id".equals(datas[0])) {
                            CarSeries serise = new CarSeries();
                            serise.id = Long.parseLong(datas[0]);
                            serise.name = datas[1];
                            long brandId = Long.valueOf(datas[2]);
                            // Brands must be parsed first. A series whose brand id is not in the
                            // map keeps only that id on its own carBrand and joins no list.
                            CarBrand carBrand = findCarBrand(brandId);
                            if (carBrand == null) {
                                serise.carBrand.id = brandId;
                            } else {
                                serise.carBrand = carBrand;
                                List<CarSeries> series = carBrandSeries.get(carBrand);
                                if (series == null) {
                                    series = new ArrayList<>();
                                    carBrandSeries.put(carBrand, series);
                                }
                                // Series equal to ones already listed are not added again, so
                                // reparsing after a new download adds no duplicates.
                                if (!series.contains(serise)) {
                                    series.add(serise);
                                }
                            }
                        }
                    }
                    line = bfr.readLine();
                }
            } catch (NullPointerException e) {

            } catch (Exception e) {
                Logger.error(TAG, e);
            } finally {
                IoUtils.closeQuietly(in);
            }
        }
    }

    public List<CarBrand> getCarBrands() {
        // Returns a new list of the keys in HashMap order, so callers can change it without
        // touching the cache.
        List<CarBrand> brands = new ArrayList<>();
        brands.addAll(carBrandSeries.keySet());
        return brands;
    }

    public CarBrand findCarBrand(long brandId) {
        CarBrand brand = null;
        // Linear scan of the keys by id. brand is reset to null after each miss, so a failed
        // search returns null rather than the last key.
        Iterator<CarBrand> itr = carBrandSeries.keySet().iterator();
        while (itr.hasNext()) {
            brand = itr.next();
            if (brand.id == brandId) {
                break;
            }
            brand = null;
        }
        return brand;
    }

    public List<CarSeries> getCarSeries(CarBrand carBrand) {
        if (carBrand == null)
            return null;
        // Looks the brand up by id, not by the given object, so a CarBrand with only its id set
        // still finds its series. The cached list itself is returned.
        CarBrand brand = findCarBrand(carBrand.id);
        if (brand != null) {
            return carBrandSeries.get(brand);
        }
        return null;
    }

    /***
     * 查询车辆罚则类型
     * @param info 设备信息
     * @return 车型信息
     */
    public int queryCarType(DeviceInfo info) {
        if (info == null)
            return 0;
        // On code 0 the server value is written to the device and to the device DAO. Otherwise the
        // previous carType is returned.
        ValueHolder<Integer> cts = api.queryCarType(info.uuid);
        if(cts.code == 0){
            info.carType = cts.value;
            SdkManager.getInstance().settingsManager.deviceDao.updateCarType(info.carType, info.localId);
        }
        return info.carType;
    }

    /***
     * 保存车辆类型
     * @param info 设备信息
     * @param ctId 车辆类型
     */
    public int saveCarType(DeviceInfo info, int ctId) {
        if (info == null)
            return 0;
        // The local field and the DAO change only after the server returns 0. The server's code is
        // returned.
        int errorCode = api.saveCarType(info.uuid, ctId);
        if(errorCode == 0){
            info.carType = ctId;
            SdkManager.getInstance().settingsManager.deviceDao.updateCarType(info.carType, info.localId);
        }
        return errorCode;
    }

    /***
     * 同步设备的罚则类型和一键举报开关
     * @param info 设备信息
     */
    public int reportDevice(DeviceInfo info) {
        if (info == null)
            return -1;
        // The car type result is ignored. The return value is the auto-report query code.
        queryCarType(info);
        ValueHolder<Integer> mode = api.queryAutoReport(info.uuid);
        if (mode.code == 0) {
            info.autoReportMode = mode.value;
        }
        return mode.code;
    }

    /***
     * 设置设备的一键举报
     * @param info 设备信息
     * @param mode DeviceInfo.AUTO_REPORT_ON 或 AUTO_REPORT_OFF
     */
    public int setAutoReport(DeviceInfo info, int mode) {
        int errorCode = api.saveAutoReport(info.uuid, mode);
        if (errorCode == 0) {
            info.autoReportMode = mode;
        }
        return errorCode;
    }

    /***
     * 加载罚则数据
     */
    public int loadTrafficRules(boolean needLocation, int lastRuleType) {
        // An already loaded type needs no request.
        if(ruleTypes.contains(lastRuleType)){
            return 0;
        }
        // An invalid type falls back to 340, so 999 becomes 340; if 340 is already loaded, nothing
        // is fetched.
        if(!RuleTypes.isValid(lastRuleType)){
            if(ruleTypes.contains(340)){
                return 0;
            }else {
                lastRuleType = 340;
            }
        }

        // With needLocation, 4096 is added to the requested type, so 340 is sent as 4436, but the
        // rules are stored under 340.
        List<TrafficRule> rules = api.queryTrafficRules(needLocation?lastRuleType+4096:lastRuleType);
        // A null or empty answer returns -1 and leaves the type unrecorded, so a later call tries
        // again.
        if(rules == null || rules.isEmpty()){
            return -1;
        }else {
            ruleTypes.add(lastRuleType);
            if(trafficRules == null){
                trafficRules  = new HashMap<>();
            }
            List<TrafficRule> server = trafficRules.get(lastRuleType);
            if(server == null){
                server = new ArrayList<>();
                trafficRules.put(lastRuleType,server);
            }
            // Replaces the contents of the stored list rather than the list object.
            server.clear();
            server.addAll(rules);
            return 0;
        }
    }

    /***
     * 获取category分类的罚则列表，无效分类按340处理
     */
    public List<TrafficRule> getTrafficRules(int category){
        // Uses the same fallback to 340 as loadTrafficRules. Returns a copy, which is empty for a
        // type not yet loaded.
        if(!RuleTypes.isValid(category)){
            category = 340;
        }

        List<TrafficRule> ret = new ArrayList<>();
        List<TrafficRule> values = trafficRules.get(category);
        if(values != null)
            ret.addAll(values);
        return ret;
    }
}
