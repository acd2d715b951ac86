/*
 * Decides for a page tag whether the current user may perform an action on an entity, by
 * reflectively calling methods on the object InstanceFactory returns for "data_priv", built with a
 * freshly opened session. The first privilege row for the entity, and the user's department info,
 * are stored as page attributes, so later calls on the same page skip both queries. Any exception
 * yields false, and the session is closed on every path.
 */
package com.valbetor.tags.util;

import com.valbetor.jraf.framework.factory.InstanceFactory;
import com.valbetor.jraf.security.UserAuthenticator;
import com.valbetor.jraf.services.JrafSession;
import com.valbetor.jraf.services.JrafSessionFactory;
import com.valbetor.jraf.util.Log;
import com.valbetor.jraf.util.StringUtil;

import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;

import javax.servlet.jsp.PageContext;

/**
 * @name =<span style="color: red">DataPrivUtil</span>,该类主要用来提供给组件进行数据权限判断
 * @className <b><code>{@link DataPrivUtil}</code></b>
 */
public class DataPrivUtil {
    private static Log log=new Log(DataPrivUtil.class);
    // 页面缓存中数据权限的key前缀
    public static final String DATAPRIV_LIST = "dataprivList";
    // 将查询出来的当前用户的机构信息保存到页面属性中,只需查询一次
    public static final String CURRENTUSERDEPTINFO = "currentUserDeptInfo";

    /**
     * 标签数据权限判断.
     *
     * @param pageContext 上下文
     * @param entityCode  实体编码
     * @param acttype     操作类型
     * @param pkvals      实体主键值Map key必须是pkval
     * @return 有权限返回true,否则返回false
     */
    public static boolean hasDataPriv(PageContext pageContext, String entityCode, String acttype, Map<String, String> pkvals) {
        Object obj = null;
        JrafSession session = null;
        Map<String, Object> privMap = null;
        Map<String, String> currentUserDeptInfo = null;//保存当前用户的机构信息
        // Read before the try; it is passed to getDeptInfoByDeptId only when the privilege query
        // runs.
        Long deptid = UserAuthenticator.currentAuthenticator().getUser().getDeptid();
        try {
            session = JrafSessionFactory.getInstance().openSession();
            obj = InstanceFactory.getInstance("data_priv", new Object[]{session});
            // pkvals must not be null. The "pkval" entry narrows the cache key: entityCode "ORDER"
            // with pkval "42" gives "dataprivListORDER42", while a null or empty pkval gives
            // "dataprivListORDER".
            String pkval = pkvals.get("pkval");
            //权限Map缓存的key
            String key = DATAPRIV_LIST + entityCode;
            if (!StringUtil.isNullOrEmpty(pkval)) {
                key = key + pkval;
            }
            Object privObj = pageContext.getAttribute(key);

            //第一次是Null那么需要查询.如果不是Null那么从缓存中取.
            if (privObj == null) {
                // 通过反射,然后调用
                Method act = obj.getClass().getMethod("queryPrivDataByAssignee", String.class);
                // The query takes only the entity code. A null or empty result caches nothing, so
                // a later call on the page queries again and this call returns false.
                List<Map<String, Object>> privList = (List<Map<String, Object>>) act.invoke(obj, entityCode);
                //如果查询的权限不为空,那么放到页面缓存里面去
                if (privList != null && privList.size() > 0) {
                    privMap = privList.get(0);
                    // Only the first row is used and cached.
                    pageContext.setAttribute(key, privList.get(0));
                    //获取当前用户所在机构的信息
                    Method deptInfoMethod = obj.getClass().getMethod("getDeptInfoByDeptId", Long.class, String.class);
                    // The department info goes under one key for all entities, so a cache hit for
                    // any entity reads whatever was last stored there.
                    currentUserDeptInfo = (Map<String, String>) deptInfoMethod.invoke(obj, deptid, null);
                    //保存到页面属性中
                    pageContext.setAttribute(CURRENTUSERDEPTINFO, currentUserDeptInfo);
                }
            } else {
                //privObj其实只是一个Object,直接转换成Map.
                privMap = (Map<String, Object>) privObj;
                //如果有值,直接从缓存中获取.
                currentUserDeptInfo = (Map<String, String>) pageContext.getAttribute(CURRENTUSERDEPTINFO);
            }
            // An empty privilege map also denies.
            if (privMap != null && !privMap.isEmpty()) {
                Method hasDataPrivMethod = obj.getClass().getMethod("hasOwnerOrSharePriv", Map.class, String.class, Map.class, Map.class);
                return (Boolean) hasDataPrivMethod.invoke(obj, privMap, acttype, pkvals, currentUserDeptInfo);
            } else {
                return false;
            }
        } catch (Exception e) {
            // Reflection or query failures are logged and treated as no permission.
            log.logError("查询标签权限错误！", e);
            return false;
        } finally {
            // Runs on every return path, so each call's session is released.
            if (session != null) {
                session.close();
                session = null;
            }
            obj = null;
        }
    }
}
