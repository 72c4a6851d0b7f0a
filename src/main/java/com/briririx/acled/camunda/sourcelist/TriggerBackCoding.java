/*
 * Camunda service task that starts a back-coding run from process variables. It reads the date
 * strings, the run name, three user ids and the sources, desk and source list as JSON. It then
 * builds a business key from the name and the dates. Each source gets one source-coding task
 * assigned to the researcher and is initialised in the config service. Finally, a "back-coding"
 * group named after the business key is created and all three users are added to it.
 */
package com.briririx.acled.camunda.sourcelist;

import com.briririx.acled.AcledConfigService;
import com.briririx.acled.camunda.BusinessKeys;
import com.briririx.acled.camunda.sourcecode.SourceCodeTaskBuilder;
import com.briririx.acled.entities.desk.Desk;
import com.briririx.acled.entities.source.Source;
import com.briririx.acled.entities.sourcelist.SourceList;

import java.time.LocalDate;
import java.util.List;
import java.util.stream.Collectors;

import org.camunda.bpm.engine.delegate.DelegateExecution;
import org.camunda.bpm.engine.delegate.JavaDelegate;
import org.camunda.spin.json.SpinJsonNode;
import org.camunda.spin.plugin.variable.value.JsonValue;
import org.springframework.beans.factory.annotation.Autowired;

public class TriggerBackCoding implements JavaDelegate {
	
	@Autowired
	private AcledConfigService configService;

	@Override
	public void execute(DelegateExecution execution) throws Exception {
		String rawFrom = (String) execution.getVariable("from");
		String rawTo = (String) execution.getVariable("to");
		String backCodingName = (String) execution.getVariable("name");
		String researcher = (String) execution.getVariable("researcher");
		String manager = (String) execution.getVariable("manager");
		String generalManager = (String) execution.getVariable("general-manager");

		// The "sources" variable must be a JSON array; each element is mapped to a Source.
		List<Source> sources = ((JsonValue) execution.getVariableTyped("sources")).getValue().elements().stream()
				.map((SpinJsonNode node) -> node.mapTo(Source.class)).collect(Collectors.toList());
		Desk desk = ((JsonValue) execution.getVariableTyped("desk")).getValue().mapTo(Desk.class);
		SourceList sourceList = ((JsonValue) execution.getVariableTyped("source_list")).getValue().mapTo(SourceList.class); 

		// Both dates must be in ISO yyyy-MM-dd form, or LocalDate.parse throws
		// DateTimeParseException.
		LocalDate from = LocalDate.parse(rawFrom);
		LocalDate to = LocalDate.parse(rawTo);
		// The name and date range together give the key, so the same name with a different range
		// yields a separate group and separate tasks.
		String businessKey = BusinessKeys.generate(backCodingName, from, to);
		
		if ((Boolean) sourceList.get("BACK_CODING")) {
			for (Source source : sources) {
				SourceCodeTaskBuilder taskBuilder = new SourceCodeTaskBuilder(execution, sourceList, source, desk, businessKey);
				taskBuilder.researcher(researcher);
			}
		}
		
		// These tasks are built without an article or events, and the source is initialised only
		// after its task is built.
		for (Source source : sources) {
			SourceCodeTaskBuilder taskBuilder = new SourceCodeTaskBuilder(execution, sourceList, source, desk, businessKey);
			taskBuilder.researcher(researcher);
			taskBuilder.build();
			configService.initSource(sourceList, source);
		}
		
		configService.createGroup(businessKey, "back-coding");
		configService.assignUsers(researcher, businessKey);
		configService.assignUsers(manager, businessKey);
		configService.assignUsers(generalManager, businessKey);
	}
}
