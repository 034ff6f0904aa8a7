package ths.jdp.core.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.model;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.view;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;
import javax.servlet.http.Cookie;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;
import org.springframework.test.context.web.WebAppConfiguration;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.setup.MockMvcBuilders;
import org.springframework.web.context.WebApplicationContext;

import ths.jdp.core.context.PropertyConfigure;
import ths.jdp.core.extend.validate.ValidateUtils;
import ths.jdp.core.model.LoginUserModel;
import ths.jdp.core.model.MultiFormModel;
import ths.jdp.core.model.TreeNode;
import ths.jdp.test.WebTestController;
import ths.jdp.test.WebTestController.UserForm;

@RunWith(SpringJUnit4ClassRunner.class)
@WebAppConfiguration
@ContextConfiguration("classpath:web-context.xml")
public class WebTest {

	@Resource
	private WebApplicationContext context;

	@Resource
	private MockHttpServletRequest request;

	@Resource
	private WebTestController controller;

	private MockMvc mvc;

	@Before
	public void setUp() {
		mvc = MockMvcBuilders.webAppContextSetup(context).build();
	}

	private static LoginUserModel user(String loginName) {
		LoginUserModel user = new LoginUserModel();
		user.setLoginName(loginName);
		return user;
	}

	@Test
	public void loginSessionInsideRequest() {
		assertNull(LoginCache.getLoginUser());
		LoginCache.setLoginUser(null, null, user("ann"));
		assertEquals("ann", LoginCache.getLoginUser(request).getLoginName());
		assertEquals("ann", Login.getLoginName());
		assertSame(Login.getLoginUser(), controller.loginInfo(request));
		assertEquals("blue", LoginCache.resetLoginUserSkin("blue").getSkin());
		assertEquals("blue", LoginCache.getLoginUser().getSkin());
		LoginCache.resetLoginUser(user("bob"));
		assertEquals("bob", Login.getLoginName());
		LoginCache.removeLoginUser(request, null);
		assertNull(LoginCache.getLoginUser());
		assertNull(Login.getLoginName());
		assertNull(controller.loginInfo(request));
		assertNull(LoginCache.resetLoginUserSkin("red"));
	}

	@Test
	public void superAdminsAndCookies() {
		LoginCache.setLoginUser(request, null, user("root"));
		assertTrue(LoginCache.isSuperAdmin("admin"));
		assertFalse(LoginCache.isSuperAdmin("adm"));
		assertEquals("root", LoginCache.getLoginNameSuperAdmin());
		assertNull(LoginCache.getLoginNameNotSuperAdmin());
		LoginCache.resetLoginUser(user("ann"));
		assertNull(LoginCache.getLoginNameSuperAdmin());
		assertEquals("guest", LoginCache.getLoginNameSuperAdmin("guest"));
		assertEquals("ann", LoginCache.getLoginNameNotSuperAdmin());
		Object saved = PropertyConfigure.getProperty("superadmin");
		PropertyConfigure.put("superadmin", "*");
		try {
			assertEquals("ann", LoginCache.getLoginNameSuperAdmin());
		} finally {
			PropertyConfigure.put("superadmin", saved.toString());
		}

		assertNull(LoginCache.getCookies("token", request));
		request.setCookies(new Cookie("other", "x"), new Cookie("TOKEN", "abc"));
		assertEquals("abc", LoginCache.getCookies("token", request));
	}

	@Test
	public void baseControllerErrorsAndBinder() throws Exception {
		mvc.perform(get("/api/fail")).andExpect(view().name("_common/error_500"))
				.andExpect(model().attribute("message", "handler failed"));
		mvc.perform(get("/api/bind").param("items[1023].items[0].name", "deep"))
				.andExpect(view().name("ok")).andExpect(model().attribute("size", 1024));
		mvc.perform(get("/api/bind").param("items[1024].name", "x")).andExpect(view().name("_common/error_500"));
	}

	@Test
	public void autoCheckValidation() throws Exception {
		mvc.perform(get("/api/check")).andExpect(view().name("_common/error_500"))
				.andExpect(model().attribute("message", "{\"Status\":400,\"msg\":{\"name\":\"name is required\"}}"));
		mvc.perform(get("/api/check").param("name", "ann")).andExpect(view().name("ok"))
				.andExpect(model().attribute("name", "ann"));

		UserForm form = new UserForm();
		form.setItems(new ArrayList<UserForm>(Collections.nCopies(3, new UserForm())));
		Map<String, Object> errors = ValidateUtils.validate(form);
		assertEquals("name is required", errors.get("name"));
		assertEquals("at most 2 items", errors.get("items"));
		form.setName("ann");
		form.setItems(null);
		assertTrue(ValidateUtils.validate(form).isEmpty());
	}

	@Test
	public void fullPathMappingUnderServletPrefix() throws Exception {
		mvc.perform(get("/app/api/fail").contextPath("/app").servletPath("/api"))
				.andExpect(status().isOk()).andExpect(view().name("_common/error_500"));
	}

	@Test
	public void multiFormBinding() throws Exception {
		MultiFormModel model = (MultiFormModel) mvc.perform(get("/api/multi").param("multiForm[user].form[name]", "ann")
				.param("multiForm[user].form[age]", "30").param("multiForm[role].form[code]", "r1"))
				.andReturn().getModelAndView().getModel().get("multiFormModel");
		assertEquals("ann", model.getForm("user").get("name"));
		assertEquals("30", model.getForm("user").get("age"));
		assertEquals("r1", model.getForm("role").get("code"));
		assertNull(model.getForm("unknown"));
	}

	@Test
	public void treeNodesFromRows() {
		Map<String, Object> menu = new HashMap<String, Object>();
		menu.put("MENU_ID", "m1");
		menu.put("MENU_NAME", "Menu");
		menu.put("PARENT", "root");
		menu.put("SORT", new java.math.BigDecimal("2"));
		menu.put("RES_ID", 7);
		TreeNode menuNode = new TreeNode(menu, "1");
		assertEquals("m1", menuNode.getId());
		assertEquals("m1", menuNode.getOption().get("RES_ID"));
		assertEquals("7", menuNode.getOption().get("REF_ID"));
		assertEquals("0", menuNode.getTopFloor());

		Map<String, Object> res = new HashMap<String, Object>();
		res.put("RES_ID", "r1");
		res.put("RES_NAME", "Res");
		res.put("SORT", 1);
		res.put("BASE_URL", "/app");
		res.put("MENU_URL", "/list");
		res.put("IS_SHOW_FIRSTMENU", "1");
		TreeNode resNode = new TreeNode(res);
		assertEquals("/app/list", resNode.getOption().get("MENU_URL"));
		assertEquals("1", resNode.getTopFloor());
		resNode.getOption().put("IS_SHOW_DROPDOWNMENU", 2);
		assertEquals("3", resNode.getTopFloor());

		Map<String, Object> unsorted = new HashMap<String, Object>();
		unsorted.put("RES_ID", "u1");
		List<TreeNode> nodes = new ArrayList<TreeNode>();
		nodes.add(new TreeNode(unsorted));
		nodes.add(menuNode);
		nodes.add(resNode);
		Collections.sort(nodes);
		assertEquals("r1", nodes.get(0).getId());
		assertEquals("m1", nodes.get(1).getId());
		assertEquals("u1", nodes.get(2).getId());
	}
}
