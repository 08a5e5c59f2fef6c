/*
 * Renders UITemplate over a "ui" frame with one marker type added per call. It checks that each
 * marker gives its file's class, plus the API and lines other generated code relies on. The frame
 * is rebuilt on every render call, so markers never accumulate.
 */
package io.mitenix.goros.modernizing.egeasy.renderers.templates.java;

import io.mitenix.itrules.FrameBuilder;
import org.junit.jupiter.api.Test;

import java.util.Map;

import static org.junit.jupiter.api.Assertions.assertTrue;

class UITemplateTest {

	// The "ui" frame as UIRenderer builds it (baseFrame slots, a room with a process and a system
	// entity, two entities, one a task), plus the marker of each file it writes.
	@Test
	void everyMarkerGivesTheClassOfItsFileWithTheApiOtherTemplatesCall() {
		// Maps each marker to its expected class name. Most names end in Template, but
		// routedispatcher, errorPage and fileViewer give RouteDispatcher, ErrorPage and
		// FileViewer.
		Map<String, String> classes = Map.ofEntries(Map.entry("center", "CenterTemplate"), Map.entry("entities", "EntitiesTemplate"),
			Map.entry("routedispatcher", "RouteDispatcher"), Map.entry("header", "HeaderTemplate"),
			Map.entry("environmentVariable", "EnvironmentVariableTemplate"), Map.entry("roomOption", "RoomOptionTemplate"),
			Map.entry("roomSection", "RoomSectionTemplate"), Map.entry("roomSectionItem", "RoomSectionItemTemplate"),
			Map.entry("authenticate", "AuthenticateTemplate"), Map.entry("login", "LoginTemplate"), Map.entry("room", "RoomTemplate"),
			Map.entry("sessionLost", "SessionLostTemplate"), Map.entry("errorPage", "ErrorPage"), Map.entry("error", "ErrorTemplate"),
			Map.entry("fileViewer", "FileViewer"));
		// Every class must extend Abstract plus its own name, and the marker serves as the failure
		// message.
		classes.forEach((marker, name) -> assertTrue(render(marker).contains("public class " + name + " extends Abstract" + name), marker));
		String room = render("room");
		assertTrue(room.contains("public void addProcess(String label, int drc, int rrc, Consumer<TGTask> listener) {"));
		assertTrue(room.contains("public void requestEdition(EntitySetItem entity, User user, Consumer<Boolean> listener) {"));
		assertTrue(room.contains("public void openLayer(Consumer<Layer<?, ?>> listener, ItemContainer<?> container) {"));
		assertTrue(room.contains("public boolean isEmbedded() {"));
		// The room frame named Lobby is matched as "lobby". Its process and system entity are
		// registered by label and DRC: Alta 70 and Persona 80.
		assertTrue(room.contains("        if (selectedRoom.name().equals(\"lobby\")) {\n            processes.put(\"Alta\", 70);\n            systemEntities.put(\"Persona\", 80);\n        }\n"));
		// A room lookup by name returns lobby for "lobby" and null for any other name.
		assertTrue(room.contains("        if (name.equals(\"lobby\")) return lobby;\n        return null;"));
		String entities = render("entities");
		// The entity DRCs, 12 and 30 in frame order, are listed right before a static contains(int
		// drc) method.
		assertTrue(entities.contains("List.of(12, 30);\n\n        public static boolean contains(int drc) {"));
		// The task entity Revisar gets a branch that hands the task resource to its stamp.
		assertTrue(entities.contains("        if (current == revisar) {\n            revisar.revisarStamp.entity(taskResource);"));
		// Pages go into package plus module plus box.ui.pages, so org.example with explorer gives
		// org.example.explorer.box.ui.pages.
		assertTrue(render("errorPage").startsWith("package org.example.explorer.box.ui.pages;"));
	}

	private static String render(String marker) {
		// The system entity carries the systemEntity type as well as being added under that slot.
		FrameBuilder room = new FrameBuilder("room").add("name", "Lobby")
			.add("process", new FrameBuilder("process").add("name", "Alta").add("drc", 70).add("label", "Alta"))
			.add("systemEntity", base().add("entity").add("name", "Persona").add("drc", 80).add("label", "Persona").add("systemEntity"));
		FrameBuilder ui = base().add("ui").add("title", "Explorer").add("room", room)
			.add("entity", base().add("entity").add("name", "Expediente").add("drc", 12).add("label", "Expediente"))
			.add("entity", base().add("entity").add("task").add("name", "Revisar").add("drc", 30).add("label", "Revisar"));
		// The marker is added to a freshly built frame, so each render sees exactly one marker.
		return new UITemplate().render(ui.add(marker).toFrame());
	}

	/**
	 * Slots shared by every frame: package, boxName and module.
	 */
	private static FrameBuilder base() {
		return new FrameBuilder().add("package", "org.example").add("boxName", "Explorer").add("module", "explorer");
	}
}
