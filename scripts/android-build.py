#!/usr/bin/env python3
"""The Android build steps Maven has no plugin for (run at generate-sources, argument: the build dir).

1. Unzips every AAR that copy-dependencies put in <build>/aars/{main,test} and its classes.jar and
   libs/*.jar into <build>/classes (test-only AARs into <build>/test-classes).
2. Compiles src/main/res with the AARs' res through Debian's aapt (aapt1) into <build>/resources.ap_,
   writing the app's R.java and, for each AAR, an R.java with the symbols of its R.txt.
3. Generates a view-binding class for every layout whose binding src/ does not hold.
4. Writes Robolectric's test_config.properties.
"""
import glob, os, re, shutil, subprocess, sys, zipfile
from xml.etree import ElementTree as ET

BUILD = os.path.abspath(sys.argv[1])
BASE = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
PKG = 'com.zenrevo.cast.casttotv.chromecast.androidtv.smarttv'
MANIFEST = os.path.join(BASE, 'src/main/AndroidManifest.xml')
APP_RES = os.path.join(BASE, 'src/main/res')
SRC = os.path.join(BASE, 'src/main/java')
GEN = os.path.join(BUILD, 'generated-sources/app')
FRAMEWORK = '/usr/share/android-framework-res/framework-res.apk'
ANDROID_NS = '{http://schemas.android.com/apk/res/android}'
TOOLS_NS = '{http://schemas.android.com/tools}'


def unpack_aars():
    main = {os.path.basename(p) for p in glob.glob(f'{BUILD}/aars/main/*.aar')}
    aars = [(p, 'classes') for p in sorted(glob.glob(f'{BUILD}/aars/main/*.aar'))]
    aars += [(p, 'test-classes') for p in sorted(glob.glob(f'{BUILD}/aars/test/*.aar'))
             if os.path.basename(p) not in main]
    dirs = []
    for aar, dest in aars:
        out = os.path.join(BUILD, 'aar-x', os.path.basename(aar)[:-4])
        stamp = out + '.done'
        if not os.path.exists(stamp):
            shutil.rmtree(out, ignore_errors=True)
            zipfile.ZipFile(aar).extractall(out)
            jars = [os.path.join(out, 'classes.jar')] + glob.glob(os.path.join(out, 'libs/*.jar'))
            for jar in filter(os.path.exists, jars):
                with zipfile.ZipFile(jar) as z:
                    for name in z.namelist():
                        if name == 'META-INF/MANIFEST.MF' or re.match(r'META-INF/.*\.(SF|RSA|DSA)$', name):
                            continue
                        z.extract(name, os.path.join(BUILD, dest))
            open(stamp, 'w').close()
        if dest == 'classes':
            dirs.append(out)
    return dirs


def stage_res(src, dst, app):
    """Copies a res dir, rewriting what aapt1 rejects; the app's navigation graphs go to xml/."""
    shutil.rmtree(dst, ignore_errors=True)
    for root, _, files in os.walk(src):
        for f in files:
            rel = os.path.relpath(os.path.join(root, f), src)
            if app and rel.startswith('navigation'):
                rel = 'xml' + rel[len('navigation'):]
            target = os.path.join(dst, rel)
            os.makedirs(os.path.dirname(target), exist_ok=True)
            if f.endswith('.xml'):
                text = open(os.path.join(root, f), encoding='utf-8').read()
                text = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
                text = re.sub(r'(<attr name="android:[^"]+")\s+format="[^"]*"', r'\1', text)
                text = re.sub(r'<attr format="[^"]*" (name="android:)', r'<attr \1', text)
                text = text.replace('@navigation/', '@xml/')
                open(target, 'w', encoding='utf-8').write(text)
            else:
                shutil.copyfile(os.path.join(root, f), target)


def compile_resources(aar_dirs):
    stage = os.path.join(BUILD, 'res-stage')
    stage_res(APP_RES, os.path.join(stage, 'app'), True)
    res_dirs = [os.path.join(stage, 'app')]
    libs = []
    for d in aar_dirs:
        if os.path.isdir(os.path.join(d, 'res')) and os.listdir(os.path.join(d, 'res')):
            stage_res(os.path.join(d, 'res'), os.path.join(stage, os.path.basename(d)), False)
            res_dirs.append(os.path.join(stage, os.path.basename(d)))
        if os.path.exists(os.path.join(d, 'R.txt')):
            libs.append(d)
    ids = set()
    for d in res_dirs:
        for f in glob.glob(f'{d}/**/*.xml', recursive=True):
            ids.update(re.findall(r'@\+id/([A-Za-z0-9_.]+)', open(f, encoding='utf-8').read()))
    os.makedirs(f'{stage}/ids/values', exist_ok=True)
    with open(f'{stage}/ids/values/ids.xml', 'w') as out:
        out.write('<resources>\n' + ''.join(f'<item type="id" name="{i}"/>\n' for i in sorted(ids)) + '</resources>\n')
    res_dirs.append(f'{stage}/ids')
    symbols = os.path.join(BUILD, 'symbols')
    os.makedirs(symbols, exist_ok=True)
    os.makedirs(GEN, exist_ok=True)
    cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '-M', MANIFEST]
    for d in res_dirs:
        cmd += ['-S', d]
    cmd += ['-I', FRAMEWORK, '-J', GEN, '--output-text-symbols', symbols,
            '-F', os.path.join(BUILD, 'resources.ap_')]
    subprocess.run(cmd, check=True)
    r_java = os.path.join(GEN, *PKG.split('.'), 'R.java')
    text = open(r_java).read()
    xml = re.search(r'public static final class xml \{(.*?)\n    \}', text, re.S)
    if xml:
        nav = '    public static final class navigation {' + xml.group(1) + '\n    }\n'
        text = text[:text.rindex('}')] + nav + '}\n'
        open(r_java, 'w').write(text)
    merged = {}
    for line in open(os.path.join(symbols, 'R.txt')):
        kind, typ, name, value = line.rstrip('\n').split(' ', 3)
        merged[(typ, name)] = (kind, value)
    per_pkg = {}
    for d in libs:
        pkg = ET.parse(os.path.join(d, 'AndroidManifest.xml')).getroot().get('package')
        if not pkg or pkg == PKG:
            continue
        for line in open(os.path.join(d, 'R.txt')):
            parts = line.split(' ', 3)
            if len(parts) == 4 and (parts[1], parts[2]) in merged:
                per_pkg.setdefault(pkg, {}).setdefault(parts[1], set()).add(parts[2])
    for pkg, types in per_pkg.items():
        body = [f'package {pkg};\n\npublic final class R {{']
        for typ in sorted(types):
            body.append(f'  public static final class {typ} {{')
            for name in sorted(types[typ]):
                kind, value = merged[(typ, name)]
                jtype = 'int[]' if kind == 'int[]' else 'int'
                body.append(f'    public static {jtype} {name} = {value};')
            body.append('  }')
        body.append('}\n')
        path = os.path.join(GEN, *pkg.split('.'), 'R.java')
        os.makedirs(os.path.dirname(path), exist_ok=True)
        open(path, 'w').write('\n'.join(body))


def view_type(tag):
    if '.' in tag:
        return tag
    if tag in ('View', 'ViewStub', 'SurfaceView', 'TextureView'):
        return 'android.view.' + tag
    if tag == 'WebView':
        return 'android.webkit.WebView'
    return 'android.widget.' + tag


def camel(name):
    parts = name.split('_')
    return parts[0] + ''.join(p[:1].upper() + p[1:] for p in parts[1:])


def pascal(name):
    return ''.join(p[:1].upper() + p[1:] for p in name.split('_'))


def generate_bindings():
    have = {os.path.basename(p)[:-5] for p in glob.glob(f'{SRC}/**/databinding/*.java', recursive=True)}
    out_dir = os.path.join(GEN, *PKG.split('.'), 'databinding')
    shutil.rmtree(out_dir, ignore_errors=True)
    os.makedirs(out_dir)
    for layout in sorted(glob.glob(f'{APP_RES}/layout/*.xml')):
        name = os.path.basename(layout)[:-4]
        cls = pascal(name) + 'Binding'
        root = ET.parse(layout).getroot()
        if cls in have or root.tag == 'merge' or root.get(TOOLS_NS + 'viewBindingIgnore') == 'true':
            continue
        root_type = view_type(root.tag)
        views = []
        for el in root.iter():
            vid = el.get(ANDROID_NS + 'id', '')
            if not vid.startswith('@+id/') and not vid.startswith('@id/') or el.tag == 'fragment':
                continue
            ident = vid.split('/', 1)[1]
            if el.tag == 'include':
                typ = PKG + '.databinding.' + pascal(el.get('layout').split('/', 1)[1]) + 'Binding'
            else:
                typ = view_type(el.get('class', 'View') if el.tag == 'view' else el.tag)
            if ident not in [v[0] for v in views]:
                views.append((ident, typ, el is root, el.tag == 'include'))
        fields = ''.join(f'  public final {t} {camel(i)};\n' for i, t, _, _ in views)
        params = ''.join(f', {t} {camel(i)}' for i, t, _, _ in views)
        assigns = ''.join(f'    this.{camel(i)} = {camel(i)};\n' for i, _, _, _ in views)
        finds, args = '', ''
        for i, t, is_root, inc in views:
            if is_root:
                args += f', ({t}) rootView'
                continue
            finds += f'      id = R.id.{i};\n'
            if inc:
                finds += (f'      View {camel(i)}View = ViewBindings.findChildViewById(rootView, id);\n'
                          f'      if ({camel(i)}View == null) break missingId;\n'
                          f'      {t} {camel(i)} = {t}.bind({camel(i)}View);\n')
            else:
                finds += (f'      {t} {camel(i)} = ViewBindings.findChildViewById(rootView, id);\n'
                          f'      if ({camel(i)} == null) break missingId;\n')
            args += f', {camel(i)}'
        body = f'''    int id = 0;
    missingId: {{
{finds}      return new {cls}(({root_type}) rootView{args});
    }}
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));''' if finds else f'''    return new {cls}(({root_type}) rootView{args});'''
        src = f'''// Generated from res/layout/{name}.xml by scripts/android-build.py.
package {PKG}.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import {PKG}.R;

public final class {cls} implements ViewBinding {{
  private final {root_type} rootView;
{fields}
  private {cls}({root_type} rootView{params}) {{
    this.rootView = rootView;
{assigns}  }}

  @Override
  public {root_type} getRoot() {{
    return rootView;
  }}

  public static {cls} inflate(LayoutInflater inflater) {{
    return inflate(inflater, null, false);
  }}

  public static {cls} inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {{
    View root = inflater.inflate(R.layout.{name}, parent, false);
    if (attachToParent) {{
      parent.addView(root);
    }}
    return bind(root);
  }}

  public static {cls} bind(View rootView) {{
{body}
  }}
}}
'''
        open(os.path.join(out_dir, cls + '.java'), 'w').write(src)


def write_test_config():
    d = os.path.join(BUILD, 'generated-test-resources/app/com/android/tools')
    os.makedirs(d, exist_ok=True)
    with open(os.path.join(d, 'test_config.properties'), 'w') as f:
        f.write(f'android_merged_manifest={MANIFEST}\n'
                f'android_resource_apk={os.path.join(BUILD, "resources.ap_")}\n'
                f'android_custom_package={PKG}\n')


if __name__ == '__main__':
    compile_resources(unpack_aars())
    generate_bindings()
    write_test_config()
