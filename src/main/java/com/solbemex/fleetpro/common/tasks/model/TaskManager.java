/*
 * Keeps the process-wide cached TaskList, loaded from DataManager under KEY_TASK_LIST, and offers
 * filtered views of it for the current user. save, update, delete and checkTaskExpiration write
 * the whole list back as JSON after each change. storeTaskList merges a batch of incoming tasks by
 * id, hands the batch to ReminderManager and persists through checkTaskExpiration. Each accessor
 * reloads the cache first if it is null.
 */
package com.solbemex.fleetpro.common.tasks.model;

import android.util.Log;

import com.solbemex.fleetpro.common.MobileNowApp;
import com.solbemex.fleetpro.common.database.DataManager;
import com.solbemex.fleetpro.common.tasks.reminder.ReminderManager;
import com.solbemex.fleetpro.common.teamchat.register.UserDataManager;

import java.util.ArrayList;
import java.util.List;

public class TaskManager{
	
	/**
	 * Created eagerly when the class loads. The mTaskList initializer runs before the constructor
	 * body, so the list is loaded before expired tasks are pruned and saved.
	 */
	static TaskManager instance = new TaskManager();
	TaskList mTaskList = loadTaskList();

	
	private TaskManager()
	{
		checkTaskExpiration();
	}
	public static TaskManager getInstance()
	{
		return instance;
	}

	/**
	 * Compares the task's creator id with the id of the logged-in user from UserDataManager.
	 */
	public boolean isCreateByMe(Task task){
		User user=UserDataManager.getInstance().getUser();
		return (task.getCreatedBy()==user.getId());
	}
	
	public boolean isTaskForMe(Task task){
		User user=UserDataManager.getInstance().getUser();
		return (task.getAssignedTo()==user.getId());
	}
	
	public Task getTask(long taskId){
		if(mTaskList == null)
		{
			mTaskList = loadTaskList();
		}

		List<Task> list = mTaskList.getList();
		for(Task job : list)
		{
			if(job.getId() == taskId)
			{
				return job;
			}
		}
		return null; 
	}
	
	public TaskList getAllJobs(){
		
		if(mTaskList == null)
		{
			mTaskList = loadTaskList();
		}
		
		return mTaskList;
	}
	
	/**
	 * Returns a new TaskList that shares the Task objects and holds every task not assigned to the
	 * current user.
	 */
	public TaskList getOthersJobs(){
		
		if(mTaskList == null)
		{
			mTaskList = loadTaskList();
		}
		
		long userId=UserDataManager.getInstance().getUserLongID();

		TaskList jobList = new TaskList();
		List<Task> list = jobList.getList();
		
		if(mTaskList!=null){
			for(Task job : mTaskList.getList()){
				if(job.getAssignedTo()!=userId) list.add(job);
			}
		}
		
		return jobList;
	}
	
	/**
	 * Among tasks that are neither cancelled nor completed, keeps three kinds: those assigned to
	 * the user and not rejected, those the user created that were rejected, and those the user
	 * created that are still in the created state.
	 */
	public TaskList getMyDeskJobs(){
		
		if(mTaskList == null)
		{
			mTaskList = loadTaskList();
		}
		
		long userId=UserDataManager.getInstance().getUserLongID();

		TaskList jobList = new TaskList();
		List<Task> list = jobList.getList();
		
		if(mTaskList!=null){
			for(Task job : mTaskList.getList()){
				if(!job.isCancelled() && !job.isCompelted()){
					if( (job.getAssignedTo()==userId && !job.isReject()) ||
						(job.getCreatedBy()==userId && job.isReject()) ||
						(job.isCreated() && job.getCreatedBy()==userId) )
						list.add(job);
				}
			}
		}
		
		return jobList;
	}
	
	/**
	 * Self-assigned tasks are skipped first. The rest qualify if the user created them and they
	 * are sent and not rejected, completed or cancelled.
	 */
	public TaskList getMySentJos(){
		
		if(mTaskList == null)
		{
			mTaskList = loadTaskList();
		}
		
		long userId=UserDataManager.getInstance().getUserLongID();

		TaskList jobList = new TaskList();
		List<Task> list = jobList.getList();
		
		if(mTaskList!=null){
			for(Task job : mTaskList.getList()){
				if(job.getCreatedBy()==userId && job.getAssignedTo()==userId){
					continue;
				}
				if(job.getCreatedBy()==userId && job.isSent() && !job.isReject() && !job.isCompelted() && !job.isCancelled())
				list.add(job);
			}
		}
		return jobList;
	}
	
	public TaskList getMyDoneJos(){
		
		if(mTaskList == null)
		{
			mTaskList = loadTaskList();
		}
		TaskList jobList = new TaskList();
		List<Task> list = jobList.getList();
		
		if(mTaskList!=null){
			for(Task job : mTaskList.getList()){
				if(job.isDone()) list.add(job);
			}
		}
		return jobList;
	}
	
	
	public void clearAll() {
		if (mTaskList != null) {
			mTaskList.clearAll();
		}
	}
	
	/**
	 * Synchronized merge of a batch into the cache. Reminders are initialised for the batch even
	 * when it is empty, because that call comes before the early return.
	 */
	public synchronized void storeTaskList(TaskList operatingTask){
		if(operatingTask == null || operatingTask.getList()==null){
			return;
		}
		List<Task> listOperatingTask =  operatingTask.getList();
        ReminderManager.getInstance().initTaskReminder(listOperatingTask);			
        if(listOperatingTask.size()==0){
			return;
		}
		
	    //Load Task List from storage
		if(mTaskList == null){
			mTaskList = loadTaskList();
		}
		
		List<Task> mTaskListData= mTaskList.getList();
		// When the cache is empty, the incoming TaskList object itself becomes the cache.
		if(mTaskListData==null || mTaskListData.size()==0){
			mTaskList=operatingTask;
			checkTaskExpiration();
			return;
		}
		int i=0;
		// length is taken before the loop, so tasks appended from this batch are not matched by
		// later ones; two new tasks with the same id are both appended.
		int length=mTaskListData.size();
		for(Task job : listOperatingTask){
			boolean replace=false;
			for(i=0;i<length;i++){
				Long id1=mTaskListData.get(i).getId(); 
				Long id2=job.getId();
				// Ids are compared by value, and a task with a null id never matches, so it is
				// always appended.
				if(id1 != null && id2 != null &&  id1.compareTo(id2)==0){
					mTaskListData.set(i, job);
					replace=true;
					break;
				}
			}
			if(!replace){
				mTaskListData.add(job);
			}
		}	
		
		
		// Prunes expired tasks and also persists the merged list; this is the only save in this
		// method.
		checkTaskExpiration();
	}
	

	
	/**
	 * Returns the cached list if there is one; otherwise reads KEY_TASK_LIST. TaskList.fromJson
	 * never returns null, so the fallback below only covers an exception from DataManager.
	 */
	public TaskList loadTaskList() {
		if (mTaskList == null) {
			String jobs = null;
			try {
				jobs = DataManager.getInstance().getString(
						"KEY_TASK_LIST");
				mTaskList = TaskList.fromJson(jobs);

			} catch (Exception e) {
				e.printStackTrace();
			}
			if (mTaskList == null) {
				mTaskList = new TaskList();
			}

		}
		return mTaskList;
	}

	/**
	 * Replaces the first task with an equal id, or appends the task if none matches, then writes
	 * the whole list to KEY_TASK_LIST.
	 */
	public void save(Task task)
	{
	
		if(mTaskList == null)
		{
			mTaskList = loadTaskList();
		}

		boolean isNewTask = true;

		List<Task> jobs = mTaskList.getList();
		for(int i=0; i<jobs.size(); i++)
		{
			if(jobs.get(i).getId() == task.getId())
			{
				jobs.set(i, task);
				isNewTask = false;
				break;
			}
		}
		
		if(isNewTask)
		{
			mTaskList.getList().add(task);
		}
	
		String jobList = mTaskList.toJson();
		DataManager.getInstance().put("KEY_TASK_LIST", jobList);
	}
	
	/**
	 * Passes the incoming task and the first stored task with the same id to Task.copy; the list
	 * is saved even when no id matched.
	 */
	public void update(Task task)
	{
		
		if(mTaskList == null)
		{
			mTaskList = loadTaskList();
		}
		
		List<Task> jobs = mTaskList.getList();
		for(Task job : jobs)
		{
			if(job.getId() == task.getId())
			{
				Task.copy(task, job);
				break;
			}
		}
		
		String jobList = mTaskList.toJson();
		DataManager.getInstance().put("KEY_TASK_LIST", jobList);
	}

	public void delete(Task task)
	{		
		if(mTaskList == null)
		{
			mTaskList = loadTaskList();
		}
		
		List<Task> jobs = mTaskList.getList();
		for(Task job : jobs)
		{
			if(job.getId() == task.getId())
			{
				// Breaking right after remove is required, because going on with the for-each over
				// a just-modified ArrayList would throw ConcurrentModificationException.
				mTaskList.getList().remove(job);
				break;
			}
		}
		
		String jobList = mTaskList.toJson();
		DataManager.getInstance().put("KEY_TASK_LIST", jobList);
	}

	
	/**
	 * Rebuilds the list without the tasks whose isExpired() is true, logging each one removed,
	 * then swaps the new list into the cache and saves it.
	 */
	public void checkTaskExpiration()
	{
		if(mTaskList == null)
		{
			mTaskList = loadTaskList();
		}
		
		
		List<Task> originalList=mTaskList.getList();
		List<Task> availableList=new ArrayList<Task>();
		
		for(Task job : originalList)
		{
			if(job.isExpired()){
				Log.v(MobileNowApp.TAG_LOG, MobileNowApp.TAG_LOG+job.getName()+job.getId()+" is expired. removed!");
			}else{
				availableList.add(job);
			}
		}
		
		mTaskList.setTaskList(availableList);
		String jobList = mTaskList.toJson();
		DataManager.getInstance().put("KEY_TASK_LIST", jobList);
	
	}

}
