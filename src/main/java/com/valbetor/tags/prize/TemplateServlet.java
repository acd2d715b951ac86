/*
 * Servlet that answers GET and POST alike by including a JSP template in the response. It derives
 * a template name from the request URI by removing the extension and the context path, and stores
 * it as a request attribute under templateParam, which defaults to "template" and can be changed
 * by an init parameter. The included page is the one named by the tmpl request parameter, or else
 * the templatePath init parameter. A tmpl value that resolves under WEB-INF or META-INF gets a 404
 * instead.
 */
package com.valbetor.tags.prize;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLDecoder;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class TemplateServlet extends HttpServlet {
	private static final long serialVersionUID = 3444103345109099201L;

	// 将模板名保存到request中时使用的默认参数名
	protected String templateParam = "template";

	protected void doGet(HttpServletRequest request,
			HttpServletResponse response) throws ServletException, IOException {
		this.doTemplate(request, response);
	}

	protected void doPost(HttpServletRequest request,
			HttpServletResponse response) throws ServletException, IOException {
		this.doTemplate(request, response);
	}

	protected void doTemplate(HttpServletRequest request,
			HttpServletResponse response) throws ServletException, IOException {
		response.setContentType("text/html");
		// 获取模板的文件路径
		String templatePath = request.getParameter("tmpl");
		// 解析模板名
		String template = parseTemplatePath(request);
		// 将模板名保存到request中，供显示的JSP页面取用
		request.setAttribute(this.templateParam, template);
		// 如果tmpl请求参数为空，使用默认的模板文件
		if (templatePath == null) {
			// If the init parameter is missing too, templatePath stays null when it reaches
			// getRequestDispatcher.
			templatePath = this.getServletConfig().getInitParameter(
					"templatePath");
		} else if (isProtected(templatePath, request)) {
			// tmpl请求参数不能指向WEB-INF、META-INF下受保护的文件
			response.sendError(HttpServletResponse.SC_NOT_FOUND);
			return;
		}
		// 将请求转向显示的JSP页面
		request.getRequestDispatcher(templatePath).include(request, response);
	}

	// 像容器一样解码、去掉路径参数、相对当前请求解析并规范化后，路径是否在WEB-INF、META-INF下
	private boolean isProtected(String templatePath, HttpServletRequest request)
			throws ServletException, IOException {
		// Decoding and removing ;param segments first means forms like /WEB-INF;x/a.jsp or %2E%2E
		// are tested in the shape the container would resolve them to.
		String path = URLDecoder.decode(templatePath, "UTF-8").replaceAll(";[^/?]*", "");
		if (!path.startsWith("/")) {
			String servletPath = request.getServletPath();
			// A relative path is resolved against the servlet path's directory: servlet path
			// /app/show.do and ../WEB-INF/x.jsp give /app/../WEB-INF/x.jsp.
			path = servletPath.substring(0, servletPath.lastIndexOf('/') + 1) + path;
		}
		try {
			// normalize removes . and .. segments, so the example above becomes /WEB-INF/x.jsp
			// before it is matched.
			path = new URI(null, null, path, null).normalize().getPath();
		} catch (URISyntaxException e) {
			throw new ServletException(e);
		}
		// The match ignores case and allows several leading slashes, so //web-inf/a.jsp and
		// /META-INF are caught, while /WEB-INFO/a.jsp is not.
		return path.matches("(?i)/+(WEB|META)-INF([/?].*)?");
	}

	private String parseTemplatePath(HttpServletRequest request) {
		String uri = request.getRequestURI();
		// 截去结尾扩展名
		String path = cutoffExtension(uri);
		// 截去最前面的context路径
		path = cutoffContextName(path, request);
		return path;
	}

	private String cutoffContextName(String path, HttpServletRequest request) {
		// 截取context路径
		String contextName = request.getContextPath();
		// 如果context路径为空，直接返回
		if (contextName == null || contextName.length() == 0) {
			return path;
		}
		// 如果path字符串以context路径开头
		if (path.startsWith(contextName)) {
			// Example: context /app and path /app/page give /page; context app with no slashes
			// gives page, because the character after the context is removed too; context /app/
			// keeps its last slash.
			if (contextName.startsWith("/") && contextName.endsWith("/")) {
				// 如果context路径前后都是/，则保留结尾的/
				path = path.substring(contextName.length() - 1);
			} else {
				if (contextName.startsWith("/") || contextName.endsWith("/")) {
					// 去除context路径
					path = path.substring(contextName.length());
				} else {
					// 如果context路径前后都不是/，则连同其后的一个字符一起去除
					path = path.substring(contextName.length() + 1);
				}
			}
		}
		return path;
	}

	private String cutoffExtension(String uri) {
		// 找出结尾的.的下标
		int index = uri.lastIndexOf('.');
		String path;
		// 如果找到结尾的.
		if (index > -1) {
			path = uri.substring(0, index);
			// 如果找不到. 直接返回
		} else {
			path = uri;
		}
		return path;
	}

	@Override
	public void init(ServletConfig servletConfig) throws ServletException {
		// super.init must run first so that getServletConfig in doTemplate returns this config.
		super.init(servletConfig);
		// 初始化保存模板名到request时使用的参数名
		if (servletConfig.getInitParameter("templateParam") != null)
			this.templateParam = servletConfig.getInitParameter("templateParam");
	}
}
