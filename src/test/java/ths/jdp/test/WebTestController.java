package ths.jdp.test;

import java.util.List;

import javax.validation.Valid;
import javax.validation.constraints.NotNull;
import javax.validation.constraints.Size;

import org.springframework.stereotype.Controller;
import org.springframework.validation.BindingResult;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.servlet.ModelAndView;

import ths.jdp.core.extend.validate.AutoCheck;
import ths.jdp.core.model.MultiFormModel;
import ths.jdp.core.web.BaseController;

/** An application's controller on the library's BaseController. */
@Controller
public class WebTestController extends BaseController {

	@RequestMapping("/api/fail")
	public String fail() {
		throw new IllegalStateException("handler failed");
	}

	@RequestMapping("/api/bind")
	public ModelAndView bind(UserForm form) {
		return new ModelAndView("ok", "size", form.getItems().size());
	}

	@RequestMapping("/api/check")
	public ModelAndView check(@AutoCheck @Valid UserForm form, BindingResult result) {
		return new ModelAndView("ok", "name", form.getName());
	}

	@RequestMapping("/api/multi")
	public String multi(MultiFormModel multiFormModel) {
		return "ok";
	}

	public static class UserForm {
		@NotNull(message = "name is required")
		private String name;

		@Size(max = 2, message = "at most 2 items")
		private List<UserForm> items;

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public List<UserForm> getItems() {
			return items;
		}

		public void setItems(List<UserForm> items) {
			this.items = items;
		}
	}
}
