/*
 * Renders RoomTemplate for a room frame with two sections and compares the entire Konos text. The
 * section and location helpers build nested builders, and toFrame() turns them into frames,
 * keeping the order in which locations were added. That order fixes the order of both the use
 * lines and the location blocks.
 */
package io.mitenix.goros.modernizing.egeasy.renderers.templates.konos;

import io.mitenix.itrules.FrameBuilder;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

class RoomTemplateTest {

	@Test
	void roomListsUseLinesAndIndentedBlocksForEverySectionLocation() {
		// Section foo holds locations Bar and Baz of place Foo, and section qux holds Quux of
		// place Qux. The room name Agenda yields agendaTemplate. The drc, icon and label values
		// appear nowhere in the expected text.
		FrameBuilder room = new FrameBuilder("room").add("name", "Agenda").add("drc", 40)
			.add("section", section("foo", location("Bar", "Foo"), location("Baz", "Foo")))
			.add("section", section("qux", location("Quux", "Qux")));
		// Location Bar of place Foo gives the line use FooBar, block bar, stamp barStamp and
		// template fooBarTemplate. The five task-set blocks come before the location blocks,
		// separated by a blank line. The text ends after the notFound line with no trailing
		// newline.
		assertEquals("dsl Konos\n\nuse Theme\nuse UI\nuse TaskSet\nuse Editors\n\n"
			+ "use FooBar\nuse FooBaz\nuse QuxQuux\n\n"
			+ "Template(layout=Vertical Flexible) agendaTemplate as Relative(height=100%,width=100%)\n"
			+ "\tBlock(layout=Vertical Flexible) locales as Relative(height=100%) Conditional > TemplateStamp(template=taskSetTemplate) localesStamp\n"
			+ "\tBlock(layout=Vertical Flexible) misTareas as Relative(height=100%) Conditional > TemplateStamp(template=taskSetTemplate) misTareasStamp\n"
			+ "\tBlock(layout=Vertical Flexible) procesos as Relative(height=100%) Conditional > TemplateStamp(template=taskSetTemplate) procesosStamp\n"
			+ "\tBlock(layout=Vertical Flexible) espera as Relative(height=100%) Conditional > TemplateStamp(template=taskSetTemplate) esperaStamp\n"
			+ "\tBlock(layout=Vertical Flexible) firma as Relative(height=100%) Conditional > TemplateStamp(template=taskSetTemplate) firmaStamp\n\n"
			+ "\tBlock(layout=Vertical Flexible) bar as Relative(height=100%) Conditional > TemplateStamp(template=fooBarTemplate) barStamp\n"
			+ "\tBlock(layout=Vertical Flexible) baz as Relative(height=100%) Conditional > TemplateStamp(template=fooBazTemplate) bazStamp\n"
			+ "\tBlock(layout=Vertical Flexible) quux as Relative(height=100%) Conditional > TemplateStamp(template=quxQuuxTemplate) quuxStamp\n"
			+ "\tBlock(layout=Vertical Flexible) notFound as Relative(height=100%) Conditional > TemplateStamp(template=panelNotFoundTemplate)",
			new RoomTemplate().render(room.toFrame()));
	}

	/**
	 * Every location goes into the same repeated location slot. The icon is a nested frame of type
	 * icon whose own icon slot is Default.
	 */
	private static FrameBuilder section(String name, FrameBuilder... locations) {
		FrameBuilder result = new FrameBuilder("section").add("name", name).add("icon", new FrameBuilder("icon").add("icon", "Default"));
		for (FrameBuilder location : locations) result.add("location", location);
		return result;
	}

	/**
	 * The place slot carries the lowered placeName, so "Foo" also yields "foo". The label simply
	 * repeats the location name.
	 */
	private static FrameBuilder location(String name, String placeName) {
		return new FrameBuilder("location").add("name", name).add("drc", 7).add("place", placeName.toLowerCase()).add("placeName", placeName).add("label", name);
	}
}
