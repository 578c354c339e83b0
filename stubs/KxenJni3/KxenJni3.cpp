// Stand-in for the native engine library KxenJni3 (not part of this project): a plain engine behind
// the n_ methods of com.cynotix.KxModelJni, with no statistics or learning beyond counts and means.
#include <jni.h>
#include <sys/wait.h>
#include <algorithm>
#include <atomic>
#include <cstdarg>
#include <cstdio>
#include <cstdlib>
#include <cstring>
#include <ctime>
#include <filesystem>
#include <fstream>
#include <map>
#include <mutex>
#include <sstream>
#include <string>
#include <thread>
#include <vector>

namespace fs = std::filesystem;
using std::string;
typedef std::vector<string> Strs;
typedef std::vector<std::pair<string, string>> KVs;

// ---------------------------------------------------------------- return codes
enum { OK, E_CLASS, E_NOTFOUND, E_STATE, E_IO, E_STOPPED, E_ARG, E_CANCEL };
static const char *ERRS[] = {"OK", "unknown class", "not found", "wrong state",
                             "I/O failure", "stopped", "invalid argument", "cancelled"};

// ---------------------------------------------------------------- JNI plumbing
static JavaVM *g_vm;
static jclass g_boolHolder, g_strHolder, g_errorInfo;
static std::recursive_mutex g_mu;  // messages, logger and pool, shared with executable threads

static JNIEnv *jenv() {
  JNIEnv *e = nullptr;
  if (g_vm->GetEnv((void **)&e, JNI_VERSION_1_8) != JNI_OK) g_vm->AttachCurrentThreadAsDaemon((void **)&e, nullptr);
  return e;
}
static jclass globalClass(JNIEnv *e, const char *name) {
  jclass c = e->FindClass(name), g = (jclass)e->NewGlobalRef(c);
  e->DeleteLocalRef(c);
  return g;
}
extern "C" JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *) {
  g_vm = vm;
  JNIEnv *e = jenv();
  g_boolHolder = globalClass(e, "com/cynotix/KxModelJni/BooleanHolder");
  g_strHolder = globalClass(e, "com/cynotix/KxModelJni/StringHolder");
  g_errorInfo = globalClass(e, "com/cynotix/KxModelJni/IKxenErrorInfo");
  return JNI_VERSION_1_8;
}

static string S(JNIEnv *e, jstring s) {
  if (!s) return "";
  const char *c = e->GetStringUTFChars(s, nullptr);
  string r(c);
  e->ReleaseStringUTFChars(s, c);
  return r;
}
static jfieldID fid(JNIEnv *e, jobject h, const char *sig) {
  jclass c = e->GetObjectClass(h);
  jfieldID f = e->GetFieldID(c, "value", sig);
  e->DeleteLocalRef(c);
  return f;
}
static void setS(JNIEnv *e, jobject h, const string &v) {
  if (!h) return;
  jstring s = e->NewStringUTF(v.c_str());
  e->SetObjectField(h, fid(e, h, "Ljava/lang/String;"), s);
  e->DeleteLocalRef(s);
}
static void setI(JNIEnv *e, jobject h, long v) { if (h) e->SetIntField(h, fid(e, h, "I"), (jint)v); }
static void setL(JNIEnv *e, jobject h, const void *v) { if (h) e->SetLongField(h, fid(e, h, "J"), (jlong)(intptr_t)v); }
static void setB(JNIEnv *e, jobject h, bool v) { if (h) e->SetBooleanField(h, fid(e, h, "Z"), v); }
static int getI(JNIEnv *e, jobject h) { return h ? e->GetIntField(h, fid(e, h, "I")) : 0; }
static string getS(JNIEnv *e, jobject h) { return h ? S(e, (jstring)e->GetObjectField(h, fid(e, h, "Ljava/lang/String;"))) : ""; }
static bool getB(JNIEnv *e, jobject h) { return h && e->GetBooleanField(h, fid(e, h, "Z")); }

// Calls an int method of a Java object; a Java exception is printed and cleared.
static jint callJava(jobject o, const char *m, const char *sig, ...) {
  JNIEnv *e = jenv();
  jclass k = e->GetObjectClass(o);
  jmethodID id = e->GetMethodID(k, m, sig);
  e->DeleteLocalRef(k);
  va_list ap;
  va_start(ap, sig);
  jint r = e->CallIntMethodV(o, id, ap);
  va_end(ap);
  if (e->ExceptionCheck()) { e->ExceptionDescribe(); e->ExceptionClear(); }
  return r;
}
static jobject newHolder(JNIEnv *e, jclass c) { return e->NewObject(c, e->GetMethodID(c, "<init>", "()V")); }

// ---------------------------------------------------------------- text helpers
static string q(const string &s) {
  string r = "\"";
  for (char c : s) {
    if (c == '\n') { r += "\\n"; continue; }
    if (c == '"' || c == '\\') r += '\\';
    r += c;
  }
  return r + "\"";
}
static string jarr(const Strs &v) {
  string r = "[";
  for (size_t i = 0; i < v.size(); i++) r += (i ? "," : "") + q(v[i]);
  return r + "]";
}
static string jobj(const KVs &v) {
  string r = "{";
  for (size_t i = 0; i < v.size(); i++) r += (i ? "," : "") + q(v[i].first) + ":" + q(v[i].second);
  return r + "}";
}
// The one JSON reader: the strings and bare words of a flat object or array, in order.
static Strs jtok(const string &s) {
  Strs r;
  const char *stops = "{}[]:, \t\r\n\"";
  for (size_t i = 0; i < s.size(); i++) {
    if (s[i] == '"') {
      string t;
      for (i++; i < s.size() && s[i] != '"'; i++) {
        if (s[i] == '\\' && i + 1 < s.size()) { i++; t += s[i] == 'n' ? '\n' : s[i]; }
        else t += s[i];
      }
      r.push_back(t);
    } else if (!strchr(stops, s[i])) {
      size_t j = i;
      while (j < s.size() && !strchr(stops, s[j])) j++;
      r.push_back(s.substr(i, j - i));
      i = j - 1;
    }
  }
  return r;
}
static KVs jpairs(const string &s) {
  Strs t = jtok(s);
  KVs r;
  for (size_t i = 0; i + 1 < t.size(); i += 2) r.push_back({t[i], t[i + 1]});
  return r;
}
static Strs split(const string &l, char c) {
  Strs r;
  for (size_t a = 0;;) {
    size_t b = l.find(c, a);
    r.push_back(l.substr(a, b == string::npos ? string::npos : b - a));
    if (b == string::npos) return r;
    a = b + 1;
  }
}
// name=value lines, as used by configuration files and the simulation.
static KVs lines2kv(const string &text) {
  KVs r;
  for (auto &l : split(text, '\n')) {
    size_t eq = l.find('=');
    if (eq != string::npos) r.push_back({l.substr(0, eq), l.substr(eq + 1)});
  }
  return r;
}
static string kv2lines(const KVs &v) {
  string r;
  for (auto &x : v) r += x.first + "=" + x.second + "\n";
  return r;
}
static bool num(const string &s, double &d) {
  if (s.empty()) return false;
  char *end;
  d = strtod(s.c_str(), &end);
  return *end == 0;
}
static string fmt(double d) {
  char b[32];
  snprintf(b, sizeof b, "%.10g", d);
  return b;
}
static string today() {
  time_t t = time(nullptr);
  char b[16];
  strftime(b, sizeof b, "%Y-%m-%d", localtime(&t));
  return b;
}

// ---------------------------------------------------------------- parameter map
// Ordered map of '/'-separated paths to values; a path with entries below it is a folder.
static bool under(const string &k, const string &p) {
  return p.empty() || k == p || (k.size() > p.size() && k.compare(0, p.size(), p) == 0 && k[p.size()] == '/');
}
static string join(const string &a, const string &b) { return a.empty() ? b : b.empty() ? a : a + "/" + b; }
static KVs::iterator pfind(KVs &m, const string &k) {
  return std::find_if(m.begin(), m.end(), [&](auto &x) { return x.first == k; });
}
static void pset(KVs &m, const string &k, const string &v) {
  auto i = pfind(m, k);
  if (i == m.end()) m.push_back({k, v});
  else i->second = v;
}
static bool pget(KVs &m, const string &k, string &v) {
  auto i = pfind(m, k);
  if (i != m.end()) v = i->second;
  return i != m.end();
}
static string pval(KVs &m, const string &k) {
  string v;
  pget(m, k, v);
  return v;
}
static bool pexists(KVs &m, const string &p) {
  return std::any_of(m.begin(), m.end(), [&](auto &x) { return under(x.first, p); }) || p.empty();
}
static Strs pkids(KVs &m, const string &p) {
  Strs r;
  for (auto &x : m) {
    if (!under(x.first, p) || x.first == p) continue;
    string rest = x.first.substr(p.empty() ? 0 : p.size() + 1), n = rest.substr(0, rest.find('/'));
    if (std::find(r.begin(), r.end(), n) == r.end()) r.push_back(n);
  }
  return r;
}
static void perase(KVs &m, const string &p, bool self) {
  m.erase(std::remove_if(m.begin(), m.end(), [&](auto &x) { return under(x.first, p) && (self || x.first != p); }), m.end());
}
// Direct children of a path as two flat JSON arrays: names and values.
static int psub(KVs &m, const string &p, string &keys, string &vals) {
  if (!pexists(m, p)) return E_NOTFOUND;
  Strs k = pkids(m, p), v;
  for (auto &n : k) v.push_back(pval(m, join(p, n)));
  keys = jarr(k);
  vals = jarr(v);
  return OK;
}
static string expand(const string &v) {
  string r = v;
  for (size_t a = r.find("${"); a != string::npos; a = r.find("${", a + 1)) {
    size_t b = r.find('}', a);
    if (b == string::npos) break;
    const char *env = getenv(r.substr(a + 2, b - a - 2).c_str());
    if (env) r.replace(a, b - a + 1, env);
  }
  return r;
}

// ---------------------------------------------------------------- context, logger, objects
struct Ctx {  // global reference to the caller's IKxenContext
  jobject obj;
  std::atomic<int> refs{1};
};
static void ctxRelease(Ctx *c) {
  if (c && --c->refs == 0) { jenv()->DeleteGlobalRef(c->obj); delete c; }
}
struct Logger {  // global reference to the caller's IKxenLogger
  jobject obj;
  string name;
  int verbosity = 0;
};
static Logger *g_log;
static int g_eventId;
// Engine events: 2 store opened, run started or ended, file saved, configuration set; 3 objects
// created or deleted; 4 factory reads.
static void event(int level, const string &msg) {
  std::lock_guard<std::recursive_mutex> l(g_mu);
  if (!g_log || level > g_log->verbosity) return;
  JNIEnv *e = jenv();
  jstring n = e->NewStringUTF(g_log->name.c_str()), m = e->NewStringUTF(msg.c_str());
  callJava(g_log->obj, "logEvent", "(Ljava/lang/String;Ljava/lang/String;II)I", n, m, level, ++g_eventId);
  e->DeleteLocalRef(n);
  e->DeleteLocalRef(m);
}

struct Obj;
static void release(Obj *o);
struct Msg {
  string text;
  int level;  // 1 error, 2 warning, 3 information, 4 detail
};
struct Obj {
  std::atomic<int> refs{1};
  string cls, name, date = today();
  KVs params;
  std::vector<Msg> msgs;
  Ctx *ctx = nullptr;  // attached context: holds one reference
  string lang = "en";
  int level = 3;
  bool busy = false;
  int busyCount = 0, busyMax = 0;
  std::atomic<bool> stop{false};
  Obj *up = nullptr;  // where the context and stop flag come from; a reference when upRef
  bool upRef = false;
  explicit Obj(const string &c) : cls(c) { event(3, "created " + cls); }
  virtual ~Obj() {
    ctxRelease(ctx);
    if (upRef) release(up);
  }
};
static void release(Obj *o) {
  if (o && --o->refs == 0) {
    event(3, "deleted " + o->cls);
    delete o;
  }
}
template <class T> static T *addRef(T *o) { o->refs++; return o; }
template <class T> static T *as(jlong p) { return dynamic_cast<T *>((Obj *)(intptr_t)p); }
static void own(Obj *child, Obj *parent, bool ref) {
  child->up = parent;
  child->upRef = ref;
  if (ref) addRef(parent);
}
// The owner drops its children: they no longer refer to it.
template <class T> static void drop(std::vector<T *> &v) {
  for (auto *c : v) { c->up = nullptr; release(c); }
  v.clear();
}

static Obj *ctxOwner(Obj *o) {
  while (o && !o->ctx) o = o->up;
  return o;
}
static void say(Obj *o, const string &text, int level) {
  std::lock_guard<std::recursive_mutex> l(g_mu);
  o->msgs.push_back({text, level});
  Obj *c = ctxOwner(o);
  if (!c || level > c->level) return;
  JNIEnv *e = jenv();
  jstring s = e->NewStringUTF(o->cls.c_str()), m = e->NewStringUTF(text.c_str());
  callJava(c->ctx->obj, "userMessage", "(Ljava/lang/String;Ljava/lang/String;I)I", s, m, level);
  e->DeleteLocalRef(s);
  e->DeleteLocalRef(m);
}
static int fail(Obj *o, int code, const string &what) {
  say(o, what + ": " + ERRS[code], 1);
  return code;
}
// Asks the context (if any) to confirm a destructive call; false means cancelled.
static bool confirm(Obj *o, const string &prompt) {
  Obj *c = ctxOwner(o);
  if (!c) return true;
  JNIEnv *e = jenv();
  jobject h = newHolder(e, g_boolHolder);
  jstring s = e->NewStringUTF(o->cls.c_str()), m = e->NewStringUTF(prompt.c_str());
  callJava(c->ctx->obj, "userConfirm", "(Ljava/lang/String;Ljava/lang/String;Lcom/cynotix/KxModelJni/BooleanHolder;)I", s, m, h);
  return getB(e, h);
}
static string ask(Obj *o, const string &prompt, bool hidden) {
  Obj *c = ctxOwner(o);
  if (!c) return "";
  JNIEnv *e = jenv();
  jobject h = newHolder(e, g_strHolder);
  jstring s = e->NewStringUTF(o->cls.c_str()), m = e->NewStringUTF(prompt.c_str());
  callJava(c->ctx->obj, "userAskOne", "(Ljava/lang/String;Ljava/lang/String;ZLcom/cynotix/KxModelJni/StringHolder;)I", s, m, (jboolean)hidden, h);
  return getS(e, h);
}
// The check made for each row of a loop: a pending stop request, busy progress, stopCallBack.
static int rowCheck(Obj *o, long row) {
  for (Obj *u = o; u; u = u->up)
    if (u->stop.exchange(false)) return fail(o, E_STOPPED, "row " + std::to_string(row));
  Obj *c = ctxOwner(o);
  if (!c) return OK;
  JNIEnv *e = jenv();
  jstring s = e->NewStringUTF(o->cls.c_str());
  if (c->busy) {
    jstring m = e->NewStringUTF((std::to_string(c->busyCount + row) + "/" + std::to_string(c->busyMax)).c_str());
    callJava(c->ctx->obj, "userMessage", "(Ljava/lang/String;Ljava/lang/String;I)I", s, m, 4);
    e->DeleteLocalRef(m);
  }
  jobject h = newHolder(e, g_boolHolder);
  callJava(c->ctx->obj, "stopCallBack", "(Ljava/lang/String;Lcom/cynotix/KxModelJni/BooleanHolder;)I", s, h);
  bool stop = getB(e, h);
  e->DeleteLocalRef(s);
  e->DeleteLocalRef(h);
  return stop ? fail(o, E_STOPPED, "row " + std::to_string(row)) : OK;
}

// ---------------------------------------------------------------- engine objects
struct Node : Obj {  // a parameter node: a path in its owner's parameter map
  Obj *owner;
  string path;
  int item;  // an enumeration item of the value, or -1
  Node(Obj *o, const string &p, int i = -1) : Obj("Kxen.Parameter"), owner(addRef(o)), path(p), item(i) {}
  ~Node() { release(owner); }
};
struct Store : Obj {
  Store() : Obj("Kxen.SimpleStore") {}
};
struct Model : Obj {
  Model() : Obj("Kxen.SimpleModel") { name = "Model"; }
};
struct Container : Obj {
  Container() : Obj("Kxen.Container") { name = "Container"; }
};
struct Exe : Obj {
  Exe() : Obj("Kxen.ExternalExecutable") { name = "Executable"; }
};

struct ClassInfo {
  const char *name, *version;
};
static const ClassInfo CLASSES[] = {{"Kxen.SimpleModel", "1.0"}, {"Kxen.SimpleStore", "1.0"}, {"Kxen.Container", "1.0"}};
static string classVersion(const string &cls) {
  for (auto &c : CLASSES)
    if (cls == c.name) return c.version;
  return "";
}
// Creates a known class; kind limits it to one class ("" for any).
static Obj *create(const string &cls, const string &kind) {
  if (!kind.empty() && cls != kind) return nullptr;
  if (cls == "Kxen.SimpleModel") return new Model();
  if (cls == "Kxen.SimpleStore") return new Store();
  if (cls == "Kxen.Container") return new Container();
  return nullptr;
}

// ---------------------------------------------------------------- shared n_ methods
#define JF(R, C, M, ...) extern "C" JNIEXPORT R JNICALL Java_com_cynotix_KxModelJni_##C##_n_1##M(JNIEnv *e, jobject self, ##__VA_ARGS__)
#define GET(T) \
  T *o = as<T>(p); \
  if (!o) return E_CLASS
#define DELETE_FUNC(C) \
  JF(jint, C, DeleteCppInstance, jlong p) { \
    GET(Obj); \
    release(o); \
    return OK; \
  }
#define PARAM_FUNCS(C) \
  DELETE_FUNC(C) \
  JF(jint, C, changeParameter, jlong p, jstring path, jstring v) { \
    GET(Obj); \
    pset(o->params, S(e, path), S(e, v)); \
    return OK; \
  } \
  JF(jint, C, getParameter, jlong p, jstring path, jobject h) { \
    GET(Obj); \
    string pa = S(e, path); \
    if (!pexists(o->params, pa)) return fail(o, E_NOTFOUND, "parameter " + pa); \
    setL(e, h, new Node(o, pa)); \
    return OK; \
  } \
  JF(jint, C, getParameterSubEntries, jlong p, jstring path, jstring sub, jobject keys, jobject vals) { \
    GET(Obj); \
    string k, v, pa = join(S(e, path), S(e, sub)); \
    if (psub(o->params, pa, k, v)) return fail(o, E_NOTFOUND, "parameter " + pa); \
    setS(e, keys, k); \
    setS(e, vals, v); \
    return OK; \
  } \
  JF(jint, C, validateParameter, jlong p) { \
    GET(Obj); \
    for (auto &x : o->params) x.second = expand(x.second); \
    return OK; \
  }
#define NAME_FUNCS(C) \
  JF(jint, C, setName, jlong p, jstring n) { \
    GET(Obj); \
    o->name = S(e, n); \
    return OK; \
  } \
  JF(jint, C, getName, jlong p, jobject h) { \
    GET(Obj); \
    setS(e, h, o->name); \
    return OK; \
  }
#define MESSAGE_FUNC(C) \
  JF(jint, C, getMessage, jlong p, jint i, jstring, jobject text, jobject detail, jobject level) { \
    GET(Obj); \
    std::lock_guard<std::recursive_mutex> l(g_mu); \
    if (i < 0 || i >= (int)o->msgs.size()) return E_NOTFOUND; \
    setS(e, text, o->msgs[i].text); \
    setS(e, detail, o->cls + " " + o->name); \
    setI(e, level, o->msgs[i].level); \
    return OK; \
  }

// Context wrappers: n_newContextWrapper's reference belongs to the Java object, each attachment
// holds one more.
static int attach(JNIEnv *e, Obj *o, jlong w, const string &lang, int level, bool throwOnError) {
  if (lang.size() != 2) {
    int r = fail(o, E_ARG, "language " + lang);
    if (throwOnError) {
      jstring d = e->NewStringUTF(o->msgs.back().text.c_str()), x = e->NewStringUTF(""), k = e->NewStringUTF(ERRS[r]),
              src = e->NewStringUTF(o->cls.c_str());
      e->Throw((jthrowable)e->NewObject(g_errorInfo, e->GetMethodID(g_errorInfo, "<init>",
          "(Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;)V"), d, x, k, src));
    }
    return r;
  }
  Ctx *c = (Ctx *)(intptr_t)w;
  if (c) c->refs++;
  ctxRelease(o->ctx);
  o->ctx = c;
  o->lang = lang;
  o->level = level;
  return OK;
}
#define CONTEXT_FUNCS(C, THROWS) \
  JF(jlong, C, newContextWrapper, jobject ctx) { \
    Ctx *c = new Ctx(); \
    c->obj = e->NewGlobalRef(ctx); \
    return (jlong)(intptr_t)c; \
  } \
  JF(void, C, freeContextWrapper, jlong w) { ctxRelease((Ctx *)(intptr_t)w); } \
  JF(jint, C, setNewContext, jlong p, jlong w, jstring lang, jint level, jboolean flag) { \
    GET(Obj); \
    return attach(e, o, w, S(e, lang), level, THROWS && flag); \
  } \
  JF(jint, C, setContextInfo, jlong p, jstring lang, jint level) { \
    GET(Obj); \
    if (S(e, lang).size() != 2) return fail(o, E_ARG, "language " + S(e, lang)); \
    o->lang = S(e, lang); \
    o->level = level; \
    return OK; \
  } \
  JF(jint, C, setBusyInfo, jlong p, jboolean on, jint count, jint max) { \
    GET(Obj); \
    o->busy = on; \
    o->busyCount = count; \
    o->busyMax = max; \
    return OK; \
  }
CONTEXT_FUNCS(CKxenStore, false)
CONTEXT_FUNCS(CKxenModel, true)
CONTEXT_FUNCS(CKxenExternalExecutable, false)
// A model made by the store shares the store's wrapper: one reference for the Java model, one
// for the attachment. The model is the Java object's own pointer.
JF(void, CKxenModel, shareContextWrapper, jlong w) {
  jclass k = e->GetObjectClass(self);
  Model *m = as<Model>(e->GetLongField(self, e->GetFieldID(k, "mCppPtr", "J")));
  Ctx *c = (Ctx *)(intptr_t)w;
  c->refs++;
  if (m) attach(e, m, w, m->lang, m->level, false);
}

PARAM_FUNCS(CKxenStore)
PARAM_FUNCS(CKxenSpace)
PARAM_FUNCS(CKxenModel)
PARAM_FUNCS(CKxenProtocol)
PARAM_FUNCS(CKxenTransform)
PARAM_FUNCS(CKxenContainer)
PARAM_FUNCS(CKxenExternalExecutable)
DELETE_FUNC(CKxenParameter)
NAME_FUNCS(CKxenStore)
NAME_FUNCS(CKxenModel)
NAME_FUNCS(CKxenTransform)
NAME_FUNCS(CKxenContainer)
NAME_FUNCS(CKxenExternalExecutable)

// ---------------------------------------------------------------- factory
struct Factory : Obj {
  std::map<string, string> conf;
  std::map<string, Model *> sims;  // simulation instances by id
  Factory() : Obj("Kxen.ClassFactory") {}
  ~Factory() {
    for (auto &s : sims) release(s.second);
  }
};
DELETE_FUNC(CKxenClassFactory)
JF(jlong, CKxenClassFactory, KxenClassFactory) { return (jlong)(intptr_t) new Factory(); }
static int createAs(JNIEnv *e, jlong p, jstring cls, jobject h, const char *kind) {
  GET(Factory);
  Obj *n = create(S(e, cls), kind);
  if (!n) return fail(o, E_CLASS, "class " + S(e, cls));
  setL(e, h, n);
  return OK;
}
JF(jint, CKxenClassFactory, createInstance, jlong p, jstring cls, jobject h) { return createAs(e, p, cls, h, ""); }
JF(jint, CKxenClassFactory, createStore, jlong p, jstring cls, jobject h) { return createAs(e, p, cls, h, "Kxen.SimpleStore"); }
JF(jint, CKxenClassFactory, createModel, jlong p, jstring cls, jobject h) { return createAs(e, p, cls, h, "Kxen.SimpleModel"); }
JF(jint, CKxenClassFactory, createExternalExecutable, jlong p, jobject h) {
  GET(Factory);
  setL(e, h, new Exe());
  return OK;
}
JF(jint, CKxenClassFactory, errorMessage, jlong p, jint code, jstring, jobject h) {
  GET(Factory);
  event(4, "error text " + std::to_string(code) + " read");
  if (code < 0 || code > E_CANCEL) return E_NOTFOUND;
  setS(e, h, ERRS[code]);
  return OK;
}
JF(jint, CKxenClassFactory, setConfiguration, jlong p, jstring n, jstring v) {
  GET(Factory);
  o->conf[S(e, n)] = S(e, v);
  event(2, "configuration " + S(e, n) + " set");
  return OK;
}
JF(jint, CKxenClassFactory, getConfiguration, jlong p, jstring n, jobject h) {
  GET(Factory);
  auto i = o->conf.find(S(e, n));
  event(4, "configuration " + S(e, n) + " read");
  if (i == o->conf.end()) return fail(o, E_NOTFOUND, "configuration " + S(e, n));
  setS(e, h, i->second);
  return OK;
}
static std::vector<const ClassInfo *> classesLike(const string &prefix) {
  std::vector<const ClassInfo *> r;
  for (auto &c : CLASSES)
    if (!strncmp(c.name, prefix.c_str(), prefix.size())) r.push_back(&c);
  return r;
}
JF(jint, CKxenClassFactory, getClassInfoCount, jlong p, jstring prefix, jobject h) {
  GET(Factory);
  setI(e, h, classesLike(S(e, prefix)).size());
  event(4, "class infos listed");
  return OK;
}
JF(jint, CKxenClassFactory, getClassInfo, jlong p, jstring prefix, jint i, jobject name, jobject version) {
  GET(Factory);
  auto v = classesLike(S(e, prefix));
  if (i < 1 || i > (int)v.size()) return E_NOTFOUND;
  setS(e, name, v[i - 1]->name);
  setS(e, version, v[i - 1]->version);
  return OK;
}
JF(jlong, CKxenClassFactory, newLoggerWrapper, jobject logger) {
  Logger *l = new Logger();
  l->obj = e->NewGlobalRef(logger);
  return (jlong)(intptr_t)l;
}
JF(void, CKxenClassFactory, freeLoggerWrapper, jlong w) {
  std::lock_guard<std::recursive_mutex> l(g_mu);
  Logger *lg = (Logger *)(intptr_t)w;
  if (g_log == lg) g_log = nullptr;
  e->DeleteGlobalRef(lg->obj);
  delete lg;
}
JF(jint, CKxenClassFactory, setExternalLogger, jlong p, jlong w, jstring name, jint verbosity) {
  GET(Factory);
  std::lock_guard<std::recursive_mutex> l(g_mu);
  g_log = (Logger *)(intptr_t)w;
  if (g_log) {
    g_log->name = S(e, name);
    g_log->verbosity = verbosity;
    event(2, "logger " + g_log->name + " attached");
  }
  return OK;
}
