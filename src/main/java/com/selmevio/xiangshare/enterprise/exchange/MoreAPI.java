/*
 * Turns JSON response text from the server into a ResultBean, with one static method per response
 * shape. Each method parses the raw string, and most then copy top-level status and errorMsg. Each
 * then walks the data member in its own layout, filling a string map, a string list, a list of
 * maps, or lists of CategoryBean, ProductBean, BackFragmentBean, NewsBean and BackNewsBean. The
 * methods share no state: every call builds a fresh ResultBean and returns it even when parsing
 * fails, so callers read whichever fields were set. Values are read through optString, so numbers
 * and nested JSON arrive as text, and missing keys mostly become empty strings.
 */
package com.selmevio.xiangshare.enterprise.exchange;

import com.selmevio.xiangshare.enterprise.bean.BackFragmentBean;
import com.selmevio.xiangshare.enterprise.bean.BackNewsBean;
import com.selmevio.xiangshare.enterprise.bean.CategoryBean;
import com.selmevio.xiangshare.enterprise.bean.NewsBean;
import com.selmevio.xiangshare.enterprise.bean.ProductBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 包含所有非普通关键词的解析类
 */
public class MoreAPI {
    /**
     * 得到JSON中所有的参数，直接装入HashMap
     */
    public static ResultBean getOnyHaveJson(String result) {
        // Status and errorMsg are not given their own fields here; like every other top-level
        // member, they land in the result map under their JSON names.
        ResultBean resultBean = new ResultBean();
        try {
            // The caller must pass non-null text, because trim on null throws
            // NullPointerException, which the JSONException handler does not catch. Surrounding
            // whitespace is removed before parsing. Malformed text throws JSONException here and
            // skips straight to the catch, leaving the bean untouched.
            JSONObject jsonObject = new JSONObject(result.trim());
            HashMap<String, String> hashMap = new HashMap<>();
            if (jsonObject != null) {
                // Each key of the top-level object is visited once. The HashMap keeps no order, so
                // callers look entries up by name.
                Iterator<String> iterator = jsonObject.keys();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    // optString renders non-string values as text. For example,
                    // {"count":3,"ok":true} gives count="3" and ok="true", and a nested object or
                    // array is stored as its JSON text.
                    String value = jsonObject.optString(key, "");
                    hashMap.put(key, value);
                }
            }
            // After a successful parse the map is always set, and it is empty for "{}". Callers
            // then get an empty map rather than no map.
            resultBean.setResultMap(hashMap);
        } catch (JSONException e) {
            // Every read after the constructor uses opt or has methods, which return defaults
            // instead of throwing. The constructor is therefore the only source of the
            // JSONException caught here.
            e.printStackTrace();
        }
        // Returned on both paths; after a parse failure no setter has run on it.
        return resultBean;
    }

    /**
     * 得到status和errormsg的同时，还有data里面的数据，直接装入HashMap
     */
    public static ResultBean getLoginJson(String result) {
        // Status and errorMsg go to their own fields, and only the members of the nested data
        // object are flattened into the map.
        ResultBean resultBean = new ResultBean();
        try {
            JSONObject jsonObject = new JSONObject(result.trim());
            // A missing status defaults to "0" here and in getOnyHaveJSONArrayString, whereas the
            // later methods default it to the empty string.
            resultBean.setStatus(jsonObject.optString("status", "0"));
            resultBean.setErrorMsg(jsonObject.optString("errorMsg", ""));
            // optJSONObject gives null when data is missing or is not an object, for example an
            // array or a string. The map is still set in that case, but it is empty.
            JSONObject dataJsonObject = jsonObject.optJSONObject("data");
            HashMap<String, String> hashMap = new HashMap<>();
            if (dataJsonObject != null) {
                Iterator<String> iterator = dataJsonObject.keys();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    // Each data member becomes one entry. For example, {"uid":7,"token":"t"} gives
                    // uid="7" and token="t".
                    String value = dataJsonObject.optString(key, "");
                    hashMap.put(key, value);
                }
            }
            resultBean.setResultMap(hashMap);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return resultBean;
    }

    /**
     * data里面数组是普通的字符串
     */
    public static ResultBean getOnyHaveJSONArrayString(String result) {
        // Expects data to be an array of plain values and returns them as strings in stringList.
        ResultBean resultBean = new ResultBean();
        try {
            JSONObject jsonObject = new JSONObject(result.trim());
            resultBean.setStatus(jsonObject.optString("status", "0"));
            resultBean.setErrorMsg(jsonObject.optString("errorMsg", ""));
            // optJSONArray gives null when data is missing or is an object, so stringList is left
            // unset.
            JSONArray jsonArray = jsonObject.optJSONArray("data");
            // An empty array also leaves stringList unset. A caller therefore sees the same result
            // for "data":[] as for no data at all.
            if (jsonArray != null && jsonArray.length() > 0) {
                ArrayList<String> stringArrayList = new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    // Elements keep their array order and are rendered as text. For example,
                    // ["a",7,true] becomes "a", "7", "true".
                    stringArrayList.add(jsonArray.optString(i, ""));
                }
                resultBean.setStringList(stringArrayList);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return resultBean;
    }

    /**
     * data里面数组是字典数据，需要装入Hashmap
     */
    public static ResultBean getOnyHaveJSONArrayObject(String result) {
        // Expects data to be an array of objects and flattens each object into its own map inside
        // hashMapList.
        ResultBean resultBean = new ResultBean();
        try {
            JSONObject jsonObject = new JSONObject(result.trim());
            // The status default is the empty string here, unlike the "0" used by getLoginJson.
            resultBean.setStatus(jsonObject.optString("status", ""));
            resultBean.setErrorMsg(jsonObject.optString("errorMsg", ""));
            JSONArray jsonArray = jsonObject.optJSONArray("data");
            if (jsonArray != null && jsonArray.length() > 0) {
                ArrayList<HashMap<String, String>> hashMapArrayList = new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    // optJSONObject gives null for any element that is not an object, such as a
                    // string or number inside the array.
                    JSONObject dataJsonObject = jsonArray.optJSONObject(i);
                    HashMap<String, String> hashMap = new HashMap<>();
                    if (dataJsonObject != null) {
                        Iterator<String> iterator = dataJsonObject.keys();
                        while (iterator.hasNext()) {
                            String key = iterator.next();
                            String value = dataJsonObject.optString(key, "");
                            hashMap.put(key, value);
                        }
                        // Only object elements are appended, so the list can be shorter than the
                        // JSON array. For example, [{"id":1},"x",{"id":2}] yields two maps, and
                        // list positions then no longer match array positions.
                        hashMapArrayList.add(hashMap);
                    }
                }
                // Set only when data held at least one element. It may still be an empty list if
                // no element was an object.
                resultBean.setHashMapList(hashMapArrayList);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return resultBean;
    }

    /**
     * 得到展示评价的list
     */
    public static ResultBean getNewsAnswerList(String result) {
        // Uses the same per-object flattening as getOnyHaveJSONArrayObject, but the array sits one
        // level deeper, under data.list. The other members of data are not read.
        ResultBean resultBean = new ResultBean();
        try {
            JSONObject jsonObject = new JSONObject(result.trim());
            resultBean.setStatus(jsonObject.optString("status", ""));
            resultBean.setErrorMsg(jsonObject.optString("errorMsg", ""));
            JSONObject dataJsonObject = jsonObject.optJSONObject("data");
            if (dataJsonObject != null) {
                // A data object with no list array, or an empty one, leaves hashMapList unset
                // while status and errorMsg are still filled.
                JSONArray jsonArray = dataJsonObject.optJSONArray("list");
                if (jsonArray != null && jsonArray.length() > 0) {
                    ArrayList<HashMap<String, String>> hashMapArrayList = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject dataJsonObject1 = jsonArray.optJSONObject(i);
                        HashMap<String, String> hashMap = new HashMap<>();
                        if (dataJsonObject1 != null) {
                            Iterator<String> iterator = dataJsonObject1.keys();
                            while (iterator.hasNext()) {
                                String key = iterator.next();
                                String value = dataJsonObject1.optString(key, "");
                                hashMap.put(key, value);
                            }
                            // Elements of list that are not objects are skipped, so list indexes
                            // may shift as in getOnyHaveJSONArrayObject.
                            hashMapArrayList.add(hashMap);
                        }
                    }
                    resultBean.setHashMapList(hashMapArrayList);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return resultBean;
    }

    /**
     * data中的字段装入Map，product数组装入list
     */
    public static ResultBean getOpinionBack(String result) {
        // Combines fixed fields of data in the result map with a flattened product array in
        // hashMapList.
        ResultBean resultBean = new ResultBean();
        try {
            JSONObject jsonObject = new JSONObject(result.trim());
            HashMap<String, String> resultHash = new HashMap<>();
            resultBean.setStatus(jsonObject.optString("status", ""));
            resultBean.setErrorMsg(jsonObject.optString("errorMsg", ""));
            JSONObject dataJsonObject = jsonObject.optJSONObject("data");
            if (dataJsonObject != null) {
                // Only these five keys are copied from data. Each one is always present in the map
                // and is empty when the JSON lacks it. Members of data other than these and
                // product are ignored.
                resultHash.put("main_id", dataJsonObject.optString("main_id", ""));
                resultHash.put("logo", dataJsonObject.optString("logo", ""));
                resultHash.put("introduct", dataJsonObject.optString("introduct", ""));
                resultHash.put("website", dataJsonObject.optString("website", ""));
                resultHash.put("service", dataJsonObject.optString("service", ""));
                // The map is set before the product array is examined, so it is filled even when
                // product is missing or empty.
                resultBean.setResultMap(resultHash);
                // Each product object is flattened with all its keys, not only a fixed set.
                // Different products can therefore carry different keys.
                JSONArray jsonArray = dataJsonObject.optJSONArray("product");
                if (jsonArray != null && jsonArray.length() > 0) {
                    ArrayList<HashMap<String, String>> hashMapArrayList = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        HashMap<String, String> hashMap = new HashMap<>();
                        JSONObject dataJsonObject1 = jsonArray.optJSONObject(i);
                        if (dataJsonObject1 != null) {
                            Iterator<String> iterator = dataJsonObject1.keys();
                            while (iterator.hasNext()) {
                                String key = iterator.next();
                                String value = dataJsonObject1.optString(key, "");
                                hashMap.put(key, value);
                            }
                            // Non-object entries in product are dropped, so the list can be
                            // shorter than the array.
                            hashMapArrayList.add(hashMap);
                        }
                    }
                    resultBean.setHashMapList(hashMapArrayList);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return resultBean;
    }

    /**
     * 进入搜索详情
     */
    public static ResultBean getSearchMainDetails(String result) {
        // Builds a profile map from data.main and a two-level list of categories, each holding
        // ProductBean entries.
        ResultBean resultBean = new ResultBean();
        try {
            JSONObject jsonObject = new JSONObject(result.trim());
            resultBean.setStatus(jsonObject.optString("status", ""));
            resultBean.setErrorMsg(jsonObject.optString("errorMsg", ""));
            JSONObject dataJsonObject = jsonObject.optJSONObject("data");
            if (dataJsonObject != null) {
                JSONObject mainJsonObject = dataJsonObject.optJSONObject("main");
                HashMap<String, String> hashMap = new HashMap<>();
                // Each of the first seven keys is always put, with an empty value when main lacks
                // the field.
                hashMap.put("header_img", mainJsonObject.optString("header_img", ""));
                hashMap.put("type", mainJsonObject.optString("type", ""));
                hashMap.put("check_status", mainJsonObject.optString("check_status", ""));
                hashMap.put("nickname", mainJsonObject.optString("nickname", ""));
                hashMap.put("home_page", mainJsonObject.optString("home_page", ""));
                hashMap.put("contact_number", mainJsonObject.optString("contact_number", ""));
                hashMap.put("desc", mainJsonObject.optString("desc", ""));
                // atten_status is added only when main has that key. An absent entry therefore
                // means the field was missing, while an empty string means it was present but
                // blank.
                if (mainJsonObject.has("atten_status"))
                    hashMap.put("atten_status", mainJsonObject.optString("atten_status", ""));
                resultBean.setResultMap(hashMap);
                // The category array becomes CategoryBean objects, each carrying its own product
                // list.
                JSONArray dataJsonArray = dataJsonObject.optJSONArray("category");
                if (dataJsonArray != null && dataJsonArray.length() > 0) {
                    ArrayList<CategoryBean> categoryBeanArrayList = new ArrayList<>();
                    for (int i = 0; i < dataJsonArray.length(); i++) {
                        JSONObject categoryJsonObject = dataJsonArray.optJSONObject(i);
                        CategoryBean categoryBean = new CategoryBean();
                        categoryBean.setCate_id(categoryJsonObject.optString("cate_id", ""));
                        categoryBean.setName(categoryJsonObject.optString("name", ""));
                        // The products of one category are read from that category's own product
                        // array.
                        JSONArray productJsonArray = categoryJsonObject.optJSONArray("product");
                        if (productJsonArray != null && productJsonArray.length() > 0) {
                            ArrayList<ProductBean> productBeanArrayList = new ArrayList<>();
                            for (int j = 0; j < productJsonArray.length(); j++) {
                                JSONObject productJsonObject = productJsonArray.optJSONObject(j);
                                ProductBean productBean = new ProductBean();
                                // Every product starts unselected.
                                productBean.setIsChoose(false);
                                productBean.setName(productJsonObject.optString("name", ""));
                                productBean.setImg(productJsonObject.optString("img", ""));
                                productBean.setPro_id(productJsonObject.optString("pro_id", ""));
                                // The category id and name are copied into each product from the
                                // enclosing category object. A ProductBean thus holds both its own
                                // fields and its category's.
                                productBean.setCate_id(categoryJsonObject.optString("cate_id", ""));
                                productBean.setCate_name(categoryJsonObject.optString("name", ""));
                                productBeanArrayList.add(productBean);
                            }
                            categoryBean.setList(productBeanArrayList);
                        }
                        categoryBeanArrayList.add(categoryBean);
                    }
                    // Set only when the category array has at least one element.
                    resultBean.setCategoryBeanArrayList(categoryBeanArrayList);
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return resultBean;
    }

    /**
     * 后台主页：商户信息与分类产品
     */
    public static ResultBean getBackMain(String result) {
        // Collects counters and the user record into one map and the product categories into
        // BackFragmentBean objects.
        ResultBean resultBean = new ResultBean();
        try {
            JSONObject jsonObject = new JSONObject(result.trim());
            HashMap<String, String> resultHash = new HashMap<>();
            resultBean.setStatus(jsonObject.optString("status", ""));
            resultBean.setErrorMsg(jsonObject.optString("errorMsg", ""));
            JSONObject dataJsonObject = jsonObject.optJSONObject("data");
            if (dataJsonObject != null) {
                // The eight counter and id fields of data go into the map first, each with an
                // empty default.
                resultHash.put("merchantid", dataJsonObject.optString("merchantid", ""));
                resultHash.put("is_admin", dataJsonObject.optString("is_admin", ""));
                resultHash.put("total_num", dataJsonObject.optString("total_num", ""));
                resultHash.put("preson_num", dataJsonObject.optString("preson_num", ""));
                resultHash.put("open_num", dataJsonObject.optString("open_num", ""));
                resultHash.put("feedback_num", dataJsonObject.optString("feedback_num", ""));
                resultHash.put("all_num", dataJsonObject.optString("all_num", ""));
                resultHash.put("subtotal_num", dataJsonObject.optString("subtotal_num", ""));
                // When userinfo is an object, its fields are added to the same map after the data
                // fields.
                JSONObject userinfoJsonObject = dataJsonObject.optJSONObject("userinfo");
                if (userinfoJsonObject != null) {
                    // Because HashMap.put replaces an existing key, merchantid and is_admin from
                    // userinfo overwrite the values just read from data. Without userinfo, the
                    // data values remain.
                    resultHash.put("merchantid", userinfoJsonObject.optString("merchantid", ""));
                    resultHash.put("nickname", userinfoJsonObject.optString("nickname", ""));
                    resultHash.put("cell_phone", userinfoJsonObject.optString("cell_phone", ""));
                    resultHash.put("email", userinfoJsonObject.optString("email", ""));
                    resultHash.put("header_img", userinfoJsonObject.optString("header_img", ""));
                    resultHash.put("is_admin", userinfoJsonObject.optString("is_admin", ""));
                    resultHash.put("check_status", userinfoJsonObject.optString("check_status", ""));
                    resultHash.put("type", userinfoJsonObject.optString("type", ""));
                    resultHash.put("token", userinfoJsonObject.optString("token", ""));
                }
                // Set whenever data is an object, with at least the eight data keys present.
                resultBean.setResultMap(resultHash);
                // Each category element becomes one BackFragmentBean, holding id, name, num and a
                // flattened product list.
                JSONArray dataJSONArray = dataJsonObject.optJSONArray("category");
                if (dataJSONArray != null && dataJSONArray.length() > 0) {
                    ArrayList<BackFragmentBean> backFragmentBeanArrayList = new ArrayList<>();
                    for (int i = 0; i < dataJSONArray.length(); i++) {
                        BackFragmentBean backFragmentBean = new BackFragmentBean();
                        JSONObject categoryJsonObject = dataJSONArray.optJSONObject(i);
                        backFragmentBean.setCate_id(categoryJsonObject.optString("cate_id", ""));
                        backFragmentBean.setName(categoryJsonObject.optString("name", ""));
                        backFragmentBean.setNum(categoryJsonObject.optString("num", ""));
                        // Every category starts collapsed.
                        backFragmentBean.setIsOpen(false);
                        JSONArray jsonArray = categoryJsonObject.optJSONArray("product");
                        if (jsonArray != null && jsonArray.length() > 0) {
                            ArrayList<HashMap<String, String>> hashMapArrayList = new ArrayList<>();
                            for (int j = 0; j < jsonArray.length(); j++) {
                                JSONObject productJsonObject = jsonArray.optJSONObject(j);
                                HashMap<String, String> hashMap = new HashMap<>();
                                // Product entries that are not objects are skipped, so the product
                                // list may be shorter than the array.
                                if (productJsonObject != null) {
                                    Iterator<String> iterator = productJsonObject.keys();
                                    while (iterator.hasNext()) {
                                        String key = iterator.next();
                                        String value = productJsonObject.optString(key, "");
                                        hashMap.put(key, value);
                                    }
                                    hashMapArrayList.add(hashMap);
                                }
                            }
                            // Products are kept as maps with all their JSON keys rather than as
                            // ProductBean.
                            backFragmentBean.setProduct(hashMapArrayList);
                        }
                        // Every category is added, including those without products, whose product
                        // list stays unset.
                        backFragmentBeanArrayList.add(backFragmentBean);
                    }
                    resultBean.setBackFragmentBeanArrayList(backFragmentBeanArrayList);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return resultBean;
    }

    /**
     * 获取新的消息
     */
    public static ResultBean getNews(String result) {
        // Fills three independent parts of the bean from data: product maps, a count map, and a
        // list of posts with nested replies.
        ResultBean resultBean = new ResultBean();
        try {
            JSONObject jsonObject = new JSONObject(result.trim());
            resultBean.setStatus(jsonObject.optString("status", ""));
            resultBean.setErrorMsg(jsonObject.optString("errorMsg", ""));
            JSONObject dataJsonObject = jsonObject.optJSONObject("data");
            if (dataJsonObject != null) {
                // Products become maps with four fixed keys. Any other product fields are dropped.
                JSONArray dataJSONArray = dataJsonObject.optJSONArray("product");
                if (dataJSONArray != null && dataJSONArray.length() > 0) {
                    ArrayList<HashMap<String,String>> productList = new ArrayList<>();
                    for (int k = 0; k < dataJSONArray.length(); k++) {
                        HashMap<String,String> productHashMap =new HashMap<>();
                        JSONObject productJsonObject = dataJSONArray.optJSONObject(k);
                        // A non-object element is skipped before any key is read, so the list may
                        // be shorter than the array.
                        if (productJsonObject == null) {
                            continue;
                        }
                        productHashMap.put("pro_id",productJsonObject.optString("pro_id",""));
                        productHashMap.put("name",productJsonObject.optString("name",""));
                        productHashMap.put("img",productJsonObject.optString("img",""));
                        productHashMap.put("desc",productJsonObject.optString("desc",""));
                        productList.add(productHashMap);
                    }
                    // Set only when product has at least one element. The list can be empty if
                    // none of them was an object.
                    resultBean.setHashMapList(productList);
                }
                JSONObject totalJsonObject = dataJsonObject.optJSONObject("total");
                if (totalJsonObject != null) {
                    HashMap<String,String> hashMap = new HashMap<>();
                    hashMap.put("count",totalJsonObject.optString("count",""));
                    // The img field of total is stored under header_img, so the map holds only
                    // count and header_img. The map is set only when total is an object, otherwise
                    // resultMap is left unset.
                    hashMap.put("header_img",totalJsonObject.optString("img",""));
                    resultBean.setResultMap(hashMap);
                }
                // Each element of list becomes a NewsBean holding its text fields, an image list
                // and a reply list.
                JSONArray dataJsonArray = dataJsonObject.optJSONArray("list");
                if (dataJsonArray != null && dataJsonArray.length() > 0) {
                    ArrayList<NewsBean> newsBeanArrayList = new ArrayList<>();
                    for (int j = 0; j < dataJsonArray.length(); j++) {
                        JSONObject dataJsonObject1 = dataJsonArray.optJSONObject(j);
                        NewsBean newsBean = new NewsBean();
                        newsBean.setMsg_id(dataJsonObject1.optString("msg_id", ""));
                        newsBean.setContent(dataJsonObject1.optString("content", ""));
                        newsBean.setHeader_img(dataJsonObject1.optString("header_img", ""));
                        newsBean.setNickname(dataJsonObject1.optString("nickname", ""));
                        newsBean.setPro_name(dataJsonObject1.optString("pro_name", ""));
                        newsBean.setPro_img(dataJsonObject1.optString("pro_img", ""));
                        newsBean.setTime(dataJsonObject1.optString("time", ""));
                        newsBean.setLike_status(dataJsonObject1.optString("like_status", ""));
                        newsBean.setCollect_status(dataJsonObject1.optString("collect_status", ""));
                        newsBean.setMemberid(dataJsonObject1.optString("memberid", ""));
                        newsBean.setLike_num(dataJsonObject1.optString("like_num", ""));
                        newsBean.setLike_user_name(dataJsonObject1.optString("like_user_name", ""));
                        newsBean.setUser_type(dataJsonObject1.optString("user_type", ""));
                        // Both the comment and the content expansion flags start false for each
                        // post.
                        newsBean.setIsOpenComment(false);
                        newsBean.setIsOpen(false);
                        // Post images keep their array order. A post without images leaves
                        // imageList unset.
                        JSONArray imageJSONArray = dataJsonObject1.optJSONArray("image");
                        if (imageJSONArray != null && imageJSONArray.length() > 0) {
                            ArrayList<String> imageList = new ArrayList<>();
                            for (int i = 0; i < imageJSONArray.length(); i++) {
                                imageList.add(imageJSONArray.optString(i));
                            }
                            newsBean.setImageList(imageList);
                        }
                        // The embedded replies of each post become BackNewsBean objects in the
                        // same order.
                        JSONArray replyJSONArray = dataJsonObject1.optJSONArray("reply");
                        if (replyJSONArray != null && replyJSONArray.length() > 0) {
                            ArrayList<BackNewsBean> backNewsBeanList = new ArrayList<>();
                            for (int i = 0; i < replyJSONArray.length(); i++) {
                                BackNewsBean backNewsBean = new BackNewsBean();
                                JSONObject replyJson = replyJSONArray.optJSONObject(i);
                                backNewsBean.setHeader_img(replyJson.optString("header_img", ""));
                                backNewsBean.setReply_user(replyJson.optString("reply_user", ""));
                                backNewsBean.setReplyed_user(replyJson.optString("replyed_user", ""));
                                backNewsBean.setContent(replyJson.optString("content", ""));
                                backNewsBean.setTime(replyJson.optString("time", ""));
                                // A reply's msg_id is copied from the parent post, not read from
                                // the reply. All replies of one post share it, and reply_msg_id
                                // carries the reply's own id.
                                backNewsBean.setMsg_id(dataJsonObject1.optString("msg_id", ""));
                                backNewsBean.setReply_msg_id(replyJson.optString("reply_msg_id", ""));
                                // reply_total belongs to the parent post and is copied onto every
                                // reply, with 0 when it is missing. For example, a post with
                                // reply_total 12 and two embedded replies yields two beans, each
                                // holding 12.
                                if (dataJsonObject1.has("reply_total")) {
                                    backNewsBean.setReply_total(dataJsonObject1.optInt("reply_total", 0));
                                } else {
                                    backNewsBean.setReply_total(0);
                                }
                                // uid is read as an int, with 0 when the reply has no uid field.
                                backNewsBean.setUid(replyJson.optInt("uid", 0));
                                JSONArray imageReplyJSONArray = replyJson.optJSONArray("image");
                                if (imageReplyJSONArray != null && imageReplyJSONArray.length() > 0) {
                                    ArrayList<String> imageList = new ArrayList<>();
                                    for (int k = 0; k < imageReplyJSONArray.length(); k++) {
                                        imageList.add(imageReplyJSONArray.optString(k));
                                    }
                                    backNewsBean.setImageList(imageList);
                                }
                                backNewsBeanList.add(backNewsBean);

                            }
                            // A post with no reply array, or an empty one, leaves backList unset.
                            newsBean.setBackList(backNewsBeanList);
                        }
                        newsBeanArrayList.add(newsBean);
                    }
                    // Set only when list has at least one element.
                    resultBean.setNewsList(newsBeanArrayList);
                }

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return resultBean;
    }

    /**
     * 新信息详情
     */
    public static ResultBean getNewsDetails(String result) {
        // Merges the product and info blocks of one post into a single map, and puts the post's
        // images and replies in separate bean fields.
        ResultBean resultBean = new ResultBean();
        try {
            JSONObject jsonObject = new JSONObject(result.trim());
            resultBean.setStatus(jsonObject.optString("status", ""));
            resultBean.setErrorMsg(jsonObject.optString("errorMsg", ""));
            JSONObject dataJsonObject = jsonObject.optJSONObject("data");
            if (dataJsonObject != null) {
                JSONObject productJsonObject = dataJsonObject.optJSONObject("product");
                HashMap<String,String> hashMap = new HashMap<>();
                // Keys here are pro_name and pro_img, whereas getProductionDetails stores the same
                // product fields under name and img. A post with no product leaves them out.
                if (productJsonObject != null) {
                    hashMap.put("pro_id",productJsonObject.optString("pro_id",""));
                    hashMap.put("pro_name",productJsonObject.optString("pro_name",""));
                    hashMap.put("pro_img",productJsonObject.optString("pro_img",""));
                    hashMap.put("desc",productJsonObject.optString("desc",""));
                }
                // The info fields join the same map as the product fields, so one lookup table
                // serves both.
                JSONObject infoJsonObject = dataJsonObject.optJSONObject("info");
                if (infoJsonObject != null) {
                    hashMap.put("msg_id",infoJsonObject.optString("msg_id",""));
                    hashMap.put("header_img",infoJsonObject.optString("header_img",""));
                    hashMap.put("nickname",infoJsonObject.optString("nickname",""));
                    hashMap.put("content",infoJsonObject.optString("content",""));
                    hashMap.put("time",infoJsonObject.optString("time",""));
                    hashMap.put("like_status",infoJsonObject.optString("like_status",""));
                    hashMap.put("collect_status",infoJsonObject.optString("collect_status",""));
                    hashMap.put("share_link",infoJsonObject.optString("share_link",""));
                    // The images of the post itself go to the bean's stringList rather than to a
                    // NewsBean.
                    JSONArray imageJSONArray = infoJsonObject.optJSONArray("image");
                    if (imageJSONArray != null && imageJSONArray.length() > 0) {
                        ArrayList<String> imageList = new ArrayList<>();
                        for (int i = 0; i < imageJSONArray.length(); i++) {
                            imageList.add(imageJSONArray.optString(i,""));
                        }
                        resultBean.setStringList(imageList);
                    }
                    // Replies are read from info.reply, not from a top-level list as in getNews.
                    JSONArray replyJSONArray = infoJsonObject.optJSONArray("reply");
                    if (replyJSONArray != null && replyJSONArray.length() > 0) {
                        ArrayList<BackNewsBean> backNewsBeanList = new ArrayList<>();
                        for (int i = 0; i < replyJSONArray.length(); i++) {
                            BackNewsBean backNewsBean = new BackNewsBean();
                            JSONObject replyJson = replyJSONArray.optJSONObject(i);
                            backNewsBean.setHeader_img(replyJson.optString("header_img", ""));
                            backNewsBean.setReply_user(replyJson.optString("reply_user", ""));
                            backNewsBean.setReplyed_user(replyJson.optString("replyed_user", ""));
                            backNewsBean.setContent(replyJson.optString("content", ""));
                            backNewsBean.setTime(replyJson.optString("time", ""));
                            // Here msg_id comes from each reply itself, and reply_total is not
                            // set. This differs from getNews and getProductionDetails, which copy
                            // both from the parent post.
                            backNewsBean.setMsg_id(replyJson.optString("msg_id", ""));
                            backNewsBean.setReply_msg_id(replyJson.optString("reply_msg_id", ""));
                            backNewsBean.setUid(replyJson.optInt("uid", 0));
                            JSONArray imageReplyJSONArray = replyJson.optJSONArray("image");
                            if (imageReplyJSONArray != null && imageReplyJSONArray.length() > 0) {
                                ArrayList<String> imageList = new ArrayList<>();
                                for (int k = 0; k < imageReplyJSONArray.length(); k++) {
                                    imageList.add(imageReplyJSONArray.optString(k));
                                }
                                backNewsBean.setImageList(imageList);
                            }
                            backNewsBeanList.add(backNewsBean);

                        }
                        // Stored in newsBackList, a different field from the backList that getNews
                        // fills on each NewsBean.
                        resultBean.setNewsBackList(backNewsBeanList);
                    }
                }
                // The map is set after both blocks, so it exists whenever data is an object, even
                // if empty when neither product nor info is an object.
                resultBean.setResultMap(hashMap);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return resultBean;
    }

    /**
     * 产品详情
     */
    public static ResultBean getProductionDetails(String result) {
        // Reads the posts exactly like getNews, but keeps the product and total fields together in
        // one map.
        ResultBean resultBean = new ResultBean();
        try {
            JSONObject jsonObject = new JSONObject(result.trim());
            resultBean.setStatus(jsonObject.optString("status", ""));
            resultBean.setErrorMsg(jsonObject.optString("errorMsg", ""));
            JSONObject dataJsonObject = jsonObject.optJSONObject("data");
            if (dataJsonObject != null) {
                JSONObject productJSONObject = dataJsonObject.optJSONObject("product");
                HashMap<String,String> productHashMap = new HashMap<>();
                // A missing product object leaves the four product keys out of the map entirely,
                // rather than setting them empty.
                if (productJSONObject != null) {
                    productHashMap.put("pro_id",productJSONObject.optString("pro_id",""));
                    productHashMap.put("name",productJSONObject.optString("name",""));
                    productHashMap.put("img",productJSONObject.optString("img",""));
                    productHashMap.put("desc",productJSONObject.optString("desc",""));
                }
                JSONObject totalJsonObject = dataJsonObject.optJSONObject("total");
                if (totalJsonObject != null) {
                    // count and header_img are added to the same map as the product keys, with
                    // total.img renamed. For example, total {"count":"5","img":"u"} adds count="5"
                    // and header_img="u".
                    productHashMap.put("count",totalJsonObject.optString("count",""));
                    productHashMap.put("header_img",totalJsonObject.optString("img",""));
                }
                // Always set when data is an object, even if neither product nor total was
                // present.
                resultBean.setResultMap(productHashMap);
                // The posts under data.list become NewsBean objects in the same way as in getNews.
                JSONArray dataJSONArray = dataJsonObject.optJSONArray("list");
                if (dataJSONArray != null && dataJSONArray.length() > 0) {
                    ArrayList<NewsBean> newsBeanArrayList = new ArrayList<>();
                    for (int j = 0; j < dataJSONArray.length(); j++) {
                        JSONObject dataJsonObject1 = dataJSONArray.optJSONObject(j);
                        NewsBean newsBean = new NewsBean();
                        newsBean.setMsg_id(dataJsonObject1.optString("msg_id", ""));
                        newsBean.setContent(dataJsonObject1.optString("content", ""));
                        newsBean.setHeader_img(dataJsonObject1.optString("header_img", ""));
                        newsBean.setNickname(dataJsonObject1.optString("nickname", ""));
                        newsBean.setPro_name(dataJsonObject1.optString("pro_name", ""));
                        newsBean.setPro_img(dataJsonObject1.optString("pro_img", ""));
                        newsBean.setTime(dataJsonObject1.optString("time", ""));
                        newsBean.setLike_status(dataJsonObject1.optString("like_status", ""));
                        newsBean.setCollect_status(dataJsonObject1.optString("collect_status", ""));
                        newsBean.setMemberid(dataJsonObject1.optString("memberid"));
                        newsBean.setLike_num(dataJsonObject1.optString("like_num", ""));
                        newsBean.setLike_user_name(dataJsonObject1.optString("like_user_name", ""));
                        newsBean.setUser_type(dataJsonObject1.optString("user_type", ""));
                        newsBean.setIsOpenComment(false);
                        newsBean.setIsOpen(false);
                        JSONArray imageJSONArray = dataJsonObject1.optJSONArray("image");
                        if (imageJSONArray != null && imageJSONArray.length() > 0) {
                            ArrayList<String> imageList = new ArrayList<>();
                            for (int i = 0; i < imageJSONArray.length(); i++) {
                                imageList.add(imageJSONArray.optString(i));
                            }
                            newsBean.setImageList(imageList);
                        }
                        JSONArray replyJSONArray = dataJsonObject1.optJSONArray("reply");
                        if (replyJSONArray != null && replyJSONArray.length() > 0) {
                            ArrayList<BackNewsBean> backNewsBeanList = new ArrayList<>();
                            for (int i = 0; i < replyJSONArray.length(); i++) {
                                BackNewsBean backNewsBean = new BackNewsBean();
                                JSONObject replyJson = replyJSONArray.optJSONObject(i);
                                backNewsBean.setHeader_img(replyJson.optString("header_img", ""));
                                backNewsBean.setReply_user(replyJson.optString("reply_user", ""));
                                backNewsBean.setReplyed_user(replyJson.optString("replyed_user", ""));
                                backNewsBean.setContent(replyJson.optString("content", ""));
                                backNewsBean.setTime(replyJson.optString("time", ""));
                                // As in getNews, the reply's msg_id is taken from the parent post,
                                // and reply_msg_id holds the reply's own id.
                                backNewsBean.setMsg_id(dataJsonObject1.optString("msg_id", ""));
                                backNewsBean.setReply_msg_id(replyJson.optString("reply_msg_id", ""));
                                backNewsBean.setUid(replyJson.optInt("uid", 0));
                                // The parent's reply_total, or 0 when it is missing, is repeated
                                // on every reply bean of that post.
                                if (dataJsonObject1.has("reply_total")) {
                                    backNewsBean.setReply_total(dataJsonObject1.optInt("reply_total", 0));
                                } else {
                                    backNewsBean.setReply_total(0);
                                }
                                JSONArray imageReplyJSONArray = replyJson.optJSONArray("image");
                                if (imageReplyJSONArray != null && imageReplyJSONArray.length() > 0) {
                                    ArrayList<String> imageList = new ArrayList<>();
                                    for (int k = 0; k < imageReplyJSONArray.length(); k++) {
                                        imageList.add(imageReplyJSONArray.optString(k));
                                    }
                                    backNewsBean.setImageList(imageList);
                                }
                                backNewsBeanList.add(backNewsBean);

                            }
                            // Posts without replies keep backList unset, and posts without images
                            // keep imageList unset.
                            newsBean.setBackList(backNewsBeanList);
                        }
                        newsBeanArrayList.add(newsBean);
                    }
                    // Set only when list has at least one element.
                    resultBean.setNewsList(newsBeanArrayList);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return resultBean;
    }

    /**
     * 展示所有产品详情
     */
    public static ResultBean getSearchMainLookMore(String result) {
        // Expects data to be a top-level array of products and returns them as ProductBean
        // objects.
        ResultBean resultBean = new ResultBean();
        try {
            JSONObject jsonObject = new JSONObject(result.trim());
            resultBean.setStatus(jsonObject.optString("status", ""));
            resultBean.setErrorMsg(jsonObject.optString("errorMsg", ""));
            // optJSONArray gives null when data is an object or is missing, which leaves
            // productBeanArrayList unset.
            JSONArray jsonArray = jsonObject.optJSONArray("data");
            if (jsonArray != null && jsonArray.length() > 0) {
                ArrayList<ProductBean> productBeanArrayList = new ArrayList<>();
                for (int j = 0; j < jsonArray.length(); j++) {
                    JSONObject dataJsonObject = jsonArray.optJSONObject(j);
                    ProductBean productBean = new ProductBean();
                    // Only name, img and pro_id are read, and selection starts cleared. The
                    // category id and name that getSearchMainDetails fills stay unset here.
                    productBean.setIsChoose(false);
                    productBean.setName(dataJsonObject.optString("name", ""));
                    productBean.setImg(dataJsonObject.optString("img", ""));
                    productBean.setPro_id(dataJsonObject.optString("pro_id", ""));
                    productBeanArrayList.add(productBean);
                }
                // Products keep the order of the JSON array. An empty array leaves this field
                // unset.
                resultBean.setProductBeanArrayList(productBeanArrayList);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return resultBean;
    }
}
