/*
 * Records a user's task progress: the ids of finished tasks and, for tasks in progress, the step
 * reached, held as TaskDoingStepItem pairs. toString renders the whole record as JSON with the
 * keys userName, finshTaskIds and doingTask.
 */
package com.abc.game.bean;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class TaskStep {

	private String userName;
	
	/**
	 * Both lists start empty, but the constructor and setters store whatever list is given,
	 * including null. The getters return that same list, so callers share it.
	 */
	private List<Integer> finshTaskIds = new ArrayList<>();
	private List<TaskDoingStepItem> doingTask = new ArrayList<>();
	
	
	public TaskStep() {
		super();
	}
	/**
	 * 任务步骤
	 * @param userName
	 * @param finshTaskIds
	 * @param doingTask
	 */
	
	public TaskStep(String userName, List<Integer> finshTaskIds,
			List<TaskDoingStepItem> doingTask) {
		super();
		this.userName = userName;
		this.finshTaskIds = finshTaskIds;
		this.doingTask = doingTask;
	}


	public String getUserName() {
		return userName;
	}


	public void setUserName(String userName) {
		this.userName = userName;
	}


	public List<Integer> getFinshTaskIds() {
		return finshTaskIds;
	}


	public void setFinshTaskIds(List<Integer> finshTaskIds) {
		this.finshTaskIds = finshTaskIds;
	}


	public List<TaskDoingStepItem> getDoingTask() {
		return doingTask;
	}


	public void setDoingTask(List<TaskDoingStepItem> doingTask) {
		this.doingTask = doingTask;
	}

	
	@Override
	public String toString() {
		JSONArray ja1 = new JSONArray();
		// A null list produces an empty JSON array rather than a null value.
		if(finshTaskIds != null) {
			for(int numId: finshTaskIds) {
				ja1.add(numId);
			}
		}
		JSONArray ja2 = new JSONArray();
		if(doingTask!=null) {
			for(TaskDoingStepItem tdsi:doingTask) {
				// Items are added as objects, not as their toString text, so fastjson turns each
				// one into a JSON object when jsObj is serialized.
				ja2.add(tdsi);
			}
		}
		JSONObject jsObj = new JSONObject();
		jsObj.put("userName", userName);
		jsObj.put("finshTaskIds", ja1);
		jsObj.put("doingTask",ja2);
		
		return jsObj.toString();
	}


	/**
	 * 正在进行的任务步骤实体
	 */
	public static class TaskDoingStepItem{
		
		private int id;
		
		private int step;
		
		
		/**
		 * Pairs an id with a step; the no-argument constructor leaves both at 0.
		 */
		public TaskDoingStepItem(int id, int step) {
			super();
			this.id = id;
			this.step = step;
		}

		

		public TaskDoingStepItem( ) {
			super();
		}



		@Override
		public String toString() {
			JSONObject jsObj = new JSONObject();
			jsObj.put("id",id);
			jsObj.put("step",step);
			
			return jsObj.toString();
		}

		public int getId() {
			return id;
		}

		public void setId(int id) {
			this.id = id;
		}
		
		public int getStep() {
			return step;
		}



		public void setStep(int step) {
			this.step = step;
		}

	}
}
