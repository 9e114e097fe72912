// Android build steps Maven has no plugin for, run by gmavenplus at generate-sources:
// 1. every resolved AAR is unpacked; its classes.jar and libs/*.jar are merged into one folder
//    that is put on the compile and test class paths in place of the AAR;
// 2. the app's manifest is merged with the libraries' manifests;
// 3. Debian's aapt links the app's and the libraries' resources into target/resources.ap_
//    and writes R for the app and each library package;
// 4. Robolectric's test_config.properties points at the merged manifest and the resource APK.
import org.apache.maven.artifact.handler.DefaultArtifactHandler
import groovy.xml.XmlParser
import groovy.xml.XmlUtil

def base = project.basedir
def target = new File(project.build.directory)
def aarRoot = new File(target, 'aar')

def unzip(File zip, File dest) {
    new java.util.zip.ZipFile(zip).withCloseable { z ->
        z.entries().each { e ->
            def out = new File(dest, e.name)
            if (e.directory) { out.mkdirs(); return }
            out.parentFile.mkdirs()
            out.withOutputStream { o -> o << z.getInputStream(e) }
        }
    }
}

def handler = new DefaultArtifactHandler('aar')
handler.addedToClasspath = true
handler.extension = 'aar'
handler.language = 'java'

def libs = []
project.artifacts.findAll { it.type == 'aar' }.each { a ->
    def dir = new File(aarRoot, "${a.groupId}-${a.artifactId}-${a.version}")
    def classes = new File(dir, 'classes')
    if (!dir.exists()) {
        unzip(a.file, new File(dir, 'x'))
        classes.mkdirs()
        def jars = [new File(dir, 'x/classes.jar')] + (new File(dir, 'x/libs').listFiles()?.findAll { it.name.endsWith('.jar') } ?: [])
        jars.findAll { it.exists() }.each { unzip(it, classes) }
        fixResources(new File(dir, 'x/res'))
    }
    a.file = classes
    a.artifactHandler = handler
    libs << dir
}

// aapt v1 does not read some aapt2-only forms; rewrite them in the unpacked copies.
def fixResources(File res) {
    if (!res.exists()) return
    res.eachFileRecurse { f ->
        if (!f.name.endsWith('.xml')) return
        def text = f.getText('UTF-8')
        def fixed = text
        if (f.parentFile.name.startsWith('values')) {
            fixed = fixed.replaceAll(/<id\s+name="([^"]+)"\s*\/>/, '<item type="id" name="$1"/>')
            fixed = fixed.replaceAll(/<id\s+name="([^"]+)"\s*>\s*<\/id>/, '<item type="id" name="$1"/>')
            fixed = fixed.replaceAll(/(<attr\s+name="android:[^"]+")\s+format="[^"]*"/, '$1')
            fixed = fixed.replaceAll(/<attr\s+format="[^"]*"\s+(name="android:[^"]+")/, '<attr $1')
        } else {
            fixed = fixed.replace('"@id/', '"@+id/')
        }
        if (fixed != text) f.write(fixed, 'UTF-8')
    }
}

// Manifest: the app's, plus the libraries' permissions and <application> children.
def ns = new groovy.xml.Namespace('http://schemas.android.com/apk/res/android', 'android')
def appManifest = new XmlParser(false, false).parse(new File(base, 'src/main/AndroidManifest.xml'))
def pkg = appManifest.@package
def application = appManifest.application[0]
def packages = []
def seen = [:]
application.children().each { seen[it.name() + '|' + it.attribute('android:name')] = it }
appManifest.children().findAll { it.name() == 'uses-permission' }.each { seen['perm|' + it.attribute('android:name')] = it }
libs.each { dir ->
    def mf = new File(dir, 'x/AndroidManifest.xml')
    if (!mf.exists()) return
    def lib = new XmlParser(false, false).parseText(mf.getText('UTF-8').replace('${applicationId}', pkg))
    def rtxt = new File(dir, 'x/R.txt')
    if (rtxt.exists() && rtxt.length() > 0 && lib.@package != pkg) packages << lib.@package
    lib.children().findAll { it.name() == 'uses-permission' }.each { p ->
        def key = 'perm|' + p.attribute('android:name')
        if (!seen[key]) { seen[key] = p; appManifest.children().add(0, p) }
    }
    lib.application[0]?.children()?.each { c ->
        def key = c.name() + '|' + c.attribute('android:name')
        def old = seen[key]
        if (old == null) {
            seen[key] = c
            application.append(c)
        } else {
            // Same element from several libraries (ComponentDiscoveryService): merge the meta-data.
            def names = old.children().collect { it.attribute('android:name') } as Set
            c.children().findAll { !(it.attribute('android:name') in names) }.each { old.append(it) }
        }
    }
}
def merged = new File(target, 'AndroidManifest.xml')
merged.text = XmlUtil.serialize(appManifest)

// aapt: R for the app and every library package, and the resource APK.
def gen = new File(target, 'generated-sources/r')
gen.mkdirs()
def apk = new File(target, 'resources.ap_')
def cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '-M', merged.path,
           '-I', project.properties['framework.res'], '-S', new File(base, 'src/main/res').path]
libs.each { dir -> def r = new File(dir, 'x/res'); if (r.exists()) cmd += ['-S', r.path] }
def assets = new File(base, 'src/main/assets')
if (assets.exists()) cmd += ['-A', assets.path]
cmd += ['-J', gen.path, '-F', apk.path]
if (packages) cmd += ['--extra-packages', packages.unique().join(':')]
def proc = cmd.execute()
def out = new StringBuffer(), err = new StringBuffer()
proc.waitForProcessOutput(out, err)
if (proc.exitValue() != 0) throw new RuntimeException("aapt failed:\n${err}\n${out}")

// Robolectric's binary resources.
def config = new File(project.build.testOutputDirectory, 'com/android/tools/test_config.properties')
config.parentFile.mkdirs()
config.text = "android_merged_manifest=${merged.path}\nandroid_resource_apk=${apk.path}\nandroid_custom_package=${pkg}\n"
