/*
 * Camunda service task that loads every source list and stores it as the JSON process variable
 * "source_lists" for later steps of the process.
 */
package com.briririx.acled.camunda.sourcelist;

import com.briririx.acled.dao.entities.SourceListDAO;
import com.briririx.acled.entities.sourcelist.SourceList;

import java.util.List;

import org.camunda.bpm.engine.delegate.DelegateExecution;
import org.camunda.bpm.engine.delegate.JavaDelegate;
import org.camunda.spin.Spin;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class FetchSourceLists implements JavaDelegate {
	
	@Autowired
	private SourceListDAO sourceListDAO;

	@Override
	public void execute(DelegateExecution execution) throws Exception {
		List<SourceList> sourceLists = sourceListDAO.getAll(); 
		// Spin.JSON turns the list into a JSON value, which later steps can read back as a
		// JsonValue.
		execution.setVariable("source_lists", Spin.JSON(sourceLists));
	}

}
